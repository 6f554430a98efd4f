/*
 * Scans the recording folder for non-empty .ts files and turns each one into a FileModel with a
 * numeric id. The resulting list is stored both on the activity and in the shared
 * DocumentListHolder, and the call returns whether anything matched. The activity's files list is
 * replaced on every call, so earlier results are gone even when the scan finds nothing.
 */
package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RecordingActivity;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import app.callback.AppUtils;
import app.files.cache.DocumentListHolder;
import app.ui.dialog.AppUtilsKt;

public final class RecordingScanTask implements Callable {
    public final RecordingActivity activity;

    @Override
    public final Object call() {
        RecordingActivity activityVal = this.activity;
        // The reset happens before the try block, so a failing or empty scan still leaves the
        // activity with a fresh empty list.
        activityVal.files = new ArrayList<>();
        ArrayList<File> recordings = new ArrayList<>();
        boolean found = false;
        try {
            // File.listFiles returns null when the path is not a readable directory; that case,
            // like an empty folder, falls through to returning false.
            File[] listFiles = new File(AppUtils.getRecordingFolder()).listFiles();
            boolean empty = true;
            if (listFiles != null) {
                if (listFiles.length != 0) {
                    empty = false;
                }
                if (!empty) {
                    recordings.clear();
                    Iterator it = AppUtilsKt.arrayIterator(listFiles);
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        File file = (File) next;
                        String path = ((File) next).toString();
                        // Only non-empty .ts recordings are listed
                        if (kotlin.text.StringsKt.endsWith(path, ".ts", false) && file.length() > 0) {
                            recordings.addAll(AppUtilsKt.singletonListOf(file));
                        }
                    }
                    if (!recordings.isEmpty()) {
                        // Ids start at 200 and rise by one in listing order, so three matching
                        // files get "200", "201" and "202"; listFiles guarantees no order, so a
                        // given file's id can change between scans.
                        int id = 200;
                        for (File recording : recordings) {
                            FileModel fileModel = new FileModel();
                            String name = recording.getName();
                            fileModel.setName(name);
                            fileModel.file = recording;
                            fileModel.path = recording.getAbsolutePath();
                            fileModel.setType("type_video");
                            fileModel.setId(String.valueOf(id));
                            int nextId = id + 1;
                            ArrayList<FileModel> models = activityVal.files;
                            if (models != null) {
                                models.add(fileModel);
                            }
                            id = nextId;
                        }
                        // The holder is created on first use and then given the same list
                        // reference the activity holds, so adding to one list is seen through the
                        // other.
                        if (DocumentListHolder.instance == null) {
                            DocumentListHolder.instance = new DocumentListHolder();
                        }
                        DocumentListHolder documentListHolder = DocumentListHolder.instance;
                        if (documentListHolder != null) {
                            documentListHolder.files = activityVal.files;
                        }
                        // found becomes true only when at least one .ts file passed the filter;
                        // any exception, such as a SecurityException from listFiles, is swallowed
                        // and leaves it false.
                        found = true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return found;
    }

    public RecordingScanTask(final RecordingActivity activity) {
        this.activity = activity;
    }

}
