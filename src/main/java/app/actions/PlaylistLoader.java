/*
 * Background task, run as a Callable, that builds the detail screen's file list for one folder
 * from the cached audio or video library and works out where to scroll. It reads the last played
 * id for the media type from shared preferences, walks the cached list, and keeps each file whose
 * parent directory equals the activity's folderPath. It then stores the matches as the current
 * playlist. Results are written straight into fields of the given DetailActivity (files,
 * filteredFiles, scrollPosition), so the activity should read them only after the task has
 * finished. The returned Boolean is true only when at least one file matched.
 */
package app.actions;

import android.content.SharedPreferences;

import app.cache.SharedPrefs;
import app.files.cache.AudioListHolder;
import app.files.cache.AudioPlaylistHolder;
import app.files.cache.VideoListHolder;
import app.files.cache.VideoPlaylistHolder;

import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlaylistLoader implements Callable<Boolean> {
    public final DetailActivity activity;

    public PlaylistLoader(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    // Collects the files of the opened folder into the playlist and finds the last played one.
    @Override
    public final Boolean call() {
        String string;
        DetailActivity detailActivity = this.activity;
        Intrinsics.checkNotNullParameter(detailActivity, "this$0");
        // Any mediaType other than "type_audio" is treated as video. A missing preferences object
        // and a null stored value both fall back to an empty id.
        if (Intrinsics.areEqual(detailActivity.mediaType, "type_audio")) {
            SharedPreferences preferences = SharedPrefs.preferences;
            if (preferences != null) {
                string = preferences.getString("lastplayaudioid", "");
                if (string == null) {
                    string = "";
                }
            } else {
                string = "";
            }
        } else {
            SharedPreferences preferences = SharedPrefs.preferences;
            if (preferences != null) {
                string = preferences.getString("lastplayvideoid", "");
                if (string == null) {
                    string = "";
                }
            } else {
                string = "";
            }
        }
        // A new list is assigned before the try, so even after a failure the activity sees a
        // non-null files list.
        detailActivity.files = new ArrayList<>();
        boolean loaded = false;
        try {
            List<FileModel> list = null;
            if (Intrinsics.areEqual(detailActivity.mediaType, "type_audio")) {
                // Holders are created on first use. If their files list is still null or empty,
                // nothing is loaded and the method returns false.
                if (AudioListHolder.instance == null) {
                    AudioListHolder.instance = new AudioListHolder();
                }
                AudioListHolder listHolder = AudioListHolder.instance;
                if (listHolder != null) {
                    list = listHolder.files;
                }
            } else {
                if (VideoListHolder.instance == null) {
                    VideoListHolder.instance = new VideoListHolder();
                }
                VideoListHolder listHolder = VideoListHolder.instance;
                if (listHolder != null) {
                    list = listHolder.files;
                }
            }
            // filteredFiles is set to the cached library list itself, by reference; the loop below
            // reads it without changing its order or size.
            detailActivity.filteredFiles = list;
            if (list != null && !list.isEmpty()) {
                List<FileModel> filteredFiles = detailActivity.filteredFiles;
                Intrinsics.checkNotNull(filteredFiles);
                int size = filteredFiles.size() - 1;
                for (int i = 0; i <= size; i++) {
                    List<FileModel> filteredFiles2 = detailActivity.filteredFiles;
                    Intrinsics.checkNotNull(filteredFiles2);
                    String path = filteredFiles2.get(i).path;
                    if (path == null) {
                        path = "";
                    }
                    // The parent directory keeps its trailing slash, so "/sdcard/Music/a.mp3"
                    // gives "/sdcard/Music/". folderPath must be stored in the same form for any
                    // file to match. A path with no slash gives an empty string, because
                    // lastIndexOf returns -1 and -1 + 1 is 0.
                    String substring = path.substring(0, path.lastIndexOf("/") + 1);
                    Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    String str = detailActivity.folderPath;
                    // The match is exact and case-sensitive.
                    if (str != null && Intrinsics.areEqual(str, substring)) {
                        List<FileModel> filteredFiles3 = detailActivity.filteredFiles;
                        Intrinsics.checkNotNull(filteredFiles3);
                        FileModel model = filteredFiles3.get(i);
                        String str2 = detailActivity.folderName;
                        // Each matching model is changed in place to carry the folder's display
                        // name; the same object stays in the cached library list. A null
                        // folderName throws here, and the catch below makes the task return false.
                        Intrinsics.checkNotNullParameter(str2, "<set-?>");
                        model.parentFolderName = str2;
                        ArrayList<FileModel> arrayList = detailActivity.files;
                        if (arrayList != null) {
                            arrayList.add(model);
                        }
                    }
                }
                // The matched list is published as the playlist for the current media type. The
                // holder and the activity share the same list object, so later changes to
                // detailActivity.files show up in the holder too.
                if (Intrinsics.areEqual(detailActivity.mediaType, "type_audio")) {
                    if (AudioPlaylistHolder.instance == null) {
                        AudioPlaylistHolder.instance = new AudioPlaylistHolder();
                    }
                    AudioPlaylistHolder playlistHolder = AudioPlaylistHolder.instance;
                    if (playlistHolder != null) {
                        playlistHolder.files = detailActivity.files;
                    }
                } else {
                    if (VideoPlaylistHolder.instance == null) {
                        VideoPlaylistHolder.instance = new VideoPlaylistHolder();
                    }
                    VideoPlaylistHolder playlistHolder = VideoPlaylistHolder.instance;
                    if (playlistHolder != null) {
                        playlistHolder.files = detailActivity.files;
                    }
                }
                // A video playlist holder is created here whatever the media type, but it gets the
                // files only when the type is not audio.
                if (VideoPlaylistHolder.instance == null) {
                    VideoPlaylistHolder.instance = new VideoPlaylistHolder();
                }
                VideoPlaylistHolder videoPlaylistHolder = VideoPlaylistHolder.instance;
                if (videoPlaylistHolder != null && !Intrinsics.areEqual(detailActivity.mediaType, "type_audio")) {
                    videoPlaylistHolder.files = detailActivity.files;
                }
                ArrayList<FileModel> files = detailActivity.files;
                if (files != null && !files.isEmpty()) {
                    ArrayList<FileModel> arrayList2 = detailActivity.files;
                    Intrinsics.checkNotNull(arrayList2);
                    int size2 = arrayList2.size() - 1;
                    // The scan does not stop at the first match, so scrollPosition ends at the
                    // last id equal to the stored one, ignoring case. With ids [a, B, c] and
                    // stored "b", scrollPosition becomes 1. With no match it keeps its earlier
                    // value.
                    for (int i3 = 0; i3 <= size2; i3++) {
                        ArrayList<FileModel> arrayList3 = detailActivity.files;
                        Intrinsics.checkNotNull(arrayList3);
                        if (StringsKt.equals(arrayList3.get(i3).id, string, true)) {
                            detailActivity.scrollPosition = i3;
                        }
                    }
                    // Success means only that the folder had files; it is true even when no
                    // last-played id matched.
                    loaded = true;
                }
            }
        } catch (Exception e) {
        }
        // Any exception during the scan gives false, and files keeps whatever was added before the
        // failure.
        return loaded;
    }
}
