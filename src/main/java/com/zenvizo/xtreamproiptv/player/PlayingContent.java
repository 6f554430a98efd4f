package com.zenvizo.xtreamproiptv.player;

/**
 * Process-wide note of what is being handed to a player: the launchers write the content type
 * ("live", "movie", "series", a local file's type) or the channel name just before starting it.
 */
public final class PlayingContent {
    private static final PlayingContent INSTANCE = new PlayingContent();

    /** Content type or name of what is playing now. */
    public String type;

    private PlayingContent() {
    }

    public static PlayingContent getInstance() {
        return INSTANCE;
    }
}
