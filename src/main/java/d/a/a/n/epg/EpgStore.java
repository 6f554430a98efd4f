package d.a.a.n.epg;

import d.a.a.n.epg.model.EpgChannel;
import d.a.a.n.epg.model.EpgProgram;

import java.util.List;

/**
 * An model storage interface for retrieving and storing EPG model data.
 */
public interface EpgStore {

    EpgChannel getChannel(int channelIndex);

    /**
     * Indexes are positions in the store's channel list and in that channel's program list.
     */
    EpgProgram getProgram(int channelIndex, int programIndex);

    List<EpgProgram> getPrograms(int channelIndex);

    /**
     * The returned channel may be an existing one rather than a new instance.
     */
    EpgChannel addChannel(String name, String epgId, String channelId, String streamId, String category, String logo, String group);

    int getChannelCount();

    boolean hasChannels();

}
