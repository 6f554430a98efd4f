/*
 * Holds one channel's guide identity, its program list and links to neighboring channels; it can
 * be filled from a StreamDataModel or from explicit strings, the form the store's addChannel uses.
 */
package d.a.a.n.epg.model;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.List;

public class EpgChannel {


    public String epgId;

    public String name;

    public String channelId;

    public String logo;
    public String streamId;
    public String category;
    public String group;
    public String tag;

    /**
     * Starts empty rather than null, so a channel with no programs can still be iterated.
     */
    public List<EpgProgram> programs = new ArrayList<>();
    public EpgChannel next, previous;

    /**
     * Leaves group, tag, next and previous null.
     */
    public EpgChannel(StreamDataModel streamDataModel) {
        this.channelId = streamDataModel.getChannelId();
        this.name = streamDataModel.name;
        this.logo = streamDataModel.getLogo();
        this.category = streamDataModel.getCategory();
        streamId = streamDataModel.streamId;
        epgId = streamDataModel.getEpgId();


    }

    public EpgChannel(
            String epgId, String name,
            String channelId, String streamId,
            String category, String logo,
            String group, String tag
    ) {
        this.epgId = epgId;
        this.name = name;
        this.channelId = channelId;
        this.logo = logo;
        this.streamId = streamId;
        this.category = category;
        this.group = group;
        this.tag = tag;
    }

}
