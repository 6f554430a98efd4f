/*
 * Runnable that makes a chosen stream the live player's selection. It stores the stream, its
 * category and the list it came from on the activity, then plays it.
 */
package app.download;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import java.util.ArrayList;

public final class StreamSelectionTask implements Runnable {
    public final StreamLivePlayerActivity activity;
    public final StreamDataModel streamData;
    public final CategoryModel category;
    public final ArrayList<StreamDataModel> lists;
    public StreamSelectionTask(StreamLivePlayerActivity activity, StreamDataModel streamData, CategoryModel category, ArrayList<StreamDataModel> lists) {
        this.activity = activity;
        this.streamData = streamData;
        this.category = category;
        this.lists = lists;
    }

    @Override
    public final void run() {
        StreamLivePlayerActivity activity = this.activity;
        StreamDataModel streamData = this.streamData;
        CategoryModel category = this.category;
        ArrayList<StreamDataModel> lists = this.lists;
        // The fields are set before playStream, so anything the activity reads during that call
        // sees the new selection.
        activity.currentStream = streamData;
        activity.currentCategory = category;
        activity.streamList = lists;
        // A null stream id is passed as "0".
        activity.playStream(streamData.streamId != null ? streamData.streamId : "0");
    }
}
