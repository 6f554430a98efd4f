/*
 * Orders folders by title A to Z, ignoring case, using Kotlin's String compareTo with ignoreCase;
 * the single shared INSTANCE can be reused for every sort.
 */
package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class FolderNameAscComparator implements Comparator<FolderModel> {
    public static final FolderNameAscComparator INSTANCE = new FolderNameAscComparator();

    @Override
    public final int compare(FolderModel folderModel, FolderModel folderModel2) {
        return StringsKt.compareTo(folderModel.title, folderModel2.title, true);
    }
}
