package com.fendevel.story.media;

import com.fendevel.story.entity.QTSong;

/**
 * The player the screens drive. Play states: 0 none, 1 prepare, 2 playing, 3 pause.
 */
public interface QTBaseServiceManager {

    QTSong getPlaySong();

    int getPlayState();

    /**
     * Position and duration of the current song, in milliseconds.
     */
    int position();

    int duration();

    void playById(int songId);

    void pause();

    void next();

    void pre();

    void seekTo(int ms);
}
