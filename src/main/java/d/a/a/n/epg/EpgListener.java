/*
 * Callbacks for reporting a loaded channel, programs loaded for a channel index, and a refresh.
 */
package d.a.a.n.epg;

import d.a.a.n.epg.model.EpgChannel;
import d.a.a.n.epg.model.EpgProgram;

public interface EpgListener {

    void onChannelLoaded(int channelIndex, EpgChannel epgChannel);
    void onProgramsLoaded(int channelIndex, int count, EpgProgram program);

    void onRefresh();

}
