/*
 * Album record parsed by Gson from the story server's JSON; it is Serializable so it can travel as
 * the intent_album extra.
 */
package com.fendevel.story.entity;

import java.io.Serializable;

public class QTAlbum implements Serializable {

    private int albumId;
    private String albumImg;
    private String albumName;
    private int albumSongFilesNum;
    private String description;

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getAlbumSongFilesNum() {
        return albumSongFilesNum;
    }

    public String getDescription() {
        return description;
    }
}
