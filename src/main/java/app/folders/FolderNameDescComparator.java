package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;

import java.util.Comparator;

import m.o.c.Intrinsics;
import m.t.StringsKt;

/**
 * Sorts folders by title, Z to A, ignoring case, by comparing the second argument against the
 * first one.
 */
public final class FolderNameDescComparator implements Comparator<FolderModel> {
    public static final FolderNameDescComparator INSTANCE = new FolderNameDescComparator();

    @Override
    public final int compare(FolderModel folderModel, FolderModel folderModel2) {
        Intrinsics.checkNotNullParameter(folderModel, "rhs");
        Intrinsics.checkNotNullParameter(folderModel2, "lhs");
        return StringsKt.compareTo(folderModel2.title, folderModel.title, true);
    }
}
