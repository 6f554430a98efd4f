/*
 * Orders files by title A to Z, ignoring case, using Kotlin's String compareTo with ignoreCase;
 * the shared INSTANCE can be reused for every sort.
 */
package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class FileNameAscComparator implements Comparator<FileModel> {
    public static final FileNameAscComparator INSTANCE = new FileNameAscComparator();

    @Override
    public final int compare(FileModel fileModel, FileModel fileModel2) {
        return StringsKt.compareTo(fileModel.title, fileModel2.title, true);
    }
}
