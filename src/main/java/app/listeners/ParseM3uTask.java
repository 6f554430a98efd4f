/*
 * Parses the M3U playlist file at the given path into stream models on whatever thread runs this
 * Callable, handing the import activity to AppUtils.parseM3uPlaylist along with the path.
 */
package app.listeners;

import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.callback.AppUtils;

public final class ParseM3uTask implements Callable<ArrayList<StreamDataModel>> {
    public final String filePath;
    public final ImportM3uActivity activity;

    @Override
    public final ArrayList<StreamDataModel> call() {
        String path = this.filePath;
        ImportM3uActivity activity = this.activity;
        ArrayList<StreamDataModel> streams = null;
        try {
            streams = AppUtils.parseM3uPlaylist(path, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return streams;
    }

    public ParseM3uTask(final String filePath, final ImportM3uActivity activity) {
        this.filePath = filePath;
        this.activity = activity;
    }

}
