package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.Comparator;

import m.o.c.Intrinsics;
import m.t.StringsKt;

/**
 * Sorts files by title, Z to A, ignoring case, by comparing the second argument against the first.
 */
public final class FileNameDescComparator implements Comparator<FileModel> {
    public static final FileNameDescComparator INSTANCE = new FileNameDescComparator();

    @Override
    public final int compare(FileModel fileModel, FileModel fileModel2) {
        Intrinsics.checkNotNullParameter(fileModel, "rhs");
        Intrinsics.checkNotNullParameter(fileModel2, "lhs");
        return StringsKt.compareTo(fileModel2.title, fileModel.title, true);
    }
}
