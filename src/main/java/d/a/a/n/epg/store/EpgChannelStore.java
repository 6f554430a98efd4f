/*
 * In-memory EpgStore keeping channels in a list for index lookups and in a map keyed by streamId
 * for de-duplication; the constructor loads a prebuilt guide, while addChannel appends one channel
 * at a time.
 */
package d.a.a.n.epg.store;

import d.a.a.n.epg.EpgStore;
import d.a.a.n.epg.model.EpgChannel;
import d.a.a.n.epg.model.EpgProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpgChannelStore implements EpgStore {

    public List<EpgChannel> channels = new ArrayList<>();
    public Map<String, EpgChannel> channelsById = new HashMap<>();

    /**
     * Channel order follows the iteration order of guide's key set; each channel gets its program list
     * from the map. next/previous links are not set here.
     */
    public EpgChannelStore(Map<EpgChannel, List<EpgProgram>> guide) {
        Set<EpgChannel> channels = guide.keySet();
        this.channels = new ArrayList<EpgChannel>(channels);
        channelsById = new LinkedHashMap<>();

        for (int i = 0; i < this.channels.size(); i++) {
            EpgChannel currentChannel = this.channels.get(i);
            // If two channels share a streamId, the later one wins in the map while both stay in
            // the list.
            channelsById.put(currentChannel.streamId, currentChannel);
            List<EpgProgram> programs = guide.get(currentChannel);
            if (programs != null) {
                // Copies the list so later changes to the guide's list do not reach the channel;
                // with no entry the channel keeps its own list.
                currentChannel.programs = new ArrayList<>(programs);
            }
        }
    }

    @Override
    public EpgChannel getChannel(int channelIndex) {
        // Throws IndexOutOfBoundsException for an index outside zero to count minus one.
        return channels.get(channelIndex);
    }

    @Override
    public EpgProgram getProgram(int channelIndex, int programIndex) {
        return channels.get(channelIndex).programs.get(programIndex);
    }

    @Override
    public List<EpgProgram> getPrograms(int channelIndex) {
        // Returns null past the end instead of throwing, but a negative index still throws from
        // ArrayList.get.
        if ( channelIndex >= channels.size() || channels.get(channelIndex) == null ) {
            return null;
        } else {
            return channels.get(channelIndex).programs;
        }
    }

    @Override
    public EpgChannel addChannel(String name, String epgId, String channelId, String streamId, String category, String logo, String group) {

        EpgChannel channel = channelsById.get(streamId);

        // A streamId already present returns the stored channel unchanged and the other arguments
        // are ignored.
        if ( channel != null ) {
            return channel;
        }

        int channelCount = channels.size();
        channel = new EpgChannel(epgId, name, channelId, streamId, category, logo, group, null);

        // Links the new channel both ways with the last channel in the list; the first channel
        // gets no links.
        if ( channelCount > 0 ) {
            EpgChannel previousChannel = channels.get(channelCount - 1);
            previousChannel.next = channel;
            channel.previous = previousChannel;
        }

        channels.add(channel);
        channelsById.put(channel.streamId, channel);
        return channel;

    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public boolean hasChannels() {
        return !channels.isEmpty();
    }
}
