/*
 * One scheduled program on a channel, built from an EpgListing with its start and end converted to
 * milliseconds by AppUtils.
 */
package d.a.a.n.epg.model;

import com.zenvizo.xtreamproiptv.models.EpgListing;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.callback.AppUtils;
import app.ui.dialog.StreamLauncher;

public class EpgProgram {

    public EpgChannel channel;
    public String title;
    public String description;
    public long startTime;
    public long endTime;
    public boolean current;

    public EpgProgram(EpgListing model, EpgChannel channel, StreamDataModel streamDataModel) {
        this.channel = channel;
        this.startTime = AppUtils.parseServerDateToMillis(model.getStart());
        this.endTime = AppUtils.parseServerDateToMillis(model.getEnd());
        this.title = model.getTitle();
        StreamLauncher.getMovieUrl(streamDataModel);
        this.description = model.getDescription();
    }

    /**
     * Shifts the current time by the offset and tests both bounds inclusively: start 1000, end
     * 2000, clock 900 and offset 200 give 1100, so true; a null offset throws on unboxing.
     */
    public boolean isAiringWithin(Long milliseconds) {
        long l = System.currentTimeMillis();
        long now = l + milliseconds;
        return  now >= startTime && now <= endTime;
    }

}
