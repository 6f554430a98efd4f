/*
 * Orders folders by title Z to A, ignoring case. It swaps the arguments of the ascending
 * comparison, so a "b" title sorts before an "a" title.
 */
package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class FolderNameDescComparator implements Comparator<FolderModel> {
    public static final FolderNameDescComparator INSTANCE = new FolderNameDescComparator();

    @Override
    public final int compare(FolderModel folderModel, FolderModel folderModel2) {
        return StringsKt.compareTo(folderModel2.title, folderModel.title, true);
    }
}
