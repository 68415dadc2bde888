/*
 * Song record filled by Gson from the server's JSON; field names must match the JSON keys.
 */
package com.fendevel.story.entity;

public class QTSong {

    /**
     * The music manager finds songs in its play list by this id.
     */
    private int songId;
    private String songName;
    private String songTypeName;
    private String songUrl;
    private String lrcUrl;
    /**
     * 1: timed lyrics; any other value: plain text.
     */
    private int lrcDisplayMode;

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongTypeName() {
        return songTypeName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public int getLrcDisplayMode() {
        return lrcDisplayMode;
    }
}
