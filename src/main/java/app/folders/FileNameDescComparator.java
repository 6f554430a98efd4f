/*
 * Orders files by title Z to A, ignoring case. It swaps the arguments of the ascending comparison,
 * so a "b" title sorts before an "a" title.
 */
package app.folders;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class FileNameDescComparator implements Comparator<FileModel> {
    public static final FileNameDescComparator INSTANCE = new FileNameDescComparator();

    @Override
    public final int compare(FileModel fileModel, FileModel fileModel2) {
        return StringsKt.compareTo(fileModel2.title, fileModel.title, true);
    }
}
