package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;

import java.util.Comparator;

import m.o.c.Intrinsics;
import m.t.StringsKt;

/**
 * Sorts folders by title, A to Z, ignoring case. Paired with FolderNameDescComparator for the
 * opposite order.
 */
public final class FolderNameAscComparator implements Comparator<FolderModel> {
    public static final FolderNameAscComparator INSTANCE = new FolderNameAscComparator();

    @Override
    public final int compare(FolderModel folderModel, FolderModel folderModel2) {
        Intrinsics.checkNotNullParameter(folderModel, "lhs");
        Intrinsics.checkNotNullParameter(folderModel2, "rhs");
        return StringsKt.compareTo(folderModel.title, folderModel2.title, true);
    }
}
