package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.Comparator;

import m.o.c.Intrinsics;
import m.t.StringsKt;

/**
 * Sorts files by title, A to Z, ignoring case. Paired with FileNameDescComparator for the opposite
 * order.
 */
public final class FileNameAscComparator implements Comparator<FileModel> {
    public static final FileNameAscComparator INSTANCE = new FileNameAscComparator();

    @Override
    public final int compare(FileModel fileModel, FileModel fileModel2) {
        Intrinsics.checkNotNullParameter(fileModel, "lhs");
        Intrinsics.checkNotNullParameter(fileModel2, "rhs");
        return StringsKt.compareTo(fileModel.title, fileModel2.title, true);
    }
}
