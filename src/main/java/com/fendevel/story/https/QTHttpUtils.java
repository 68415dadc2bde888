/*
 * Builds GET requests to the story server and hands each response to a QTCommonCallback.
 */
package com.fendevel.story.https;

import com.fendevel.story.entity.QTCommonCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Requests to the story server, whose address is the system property story.host.
 */
public class QTHttpUtils {

    public static void getStoryAlbums(int maxId, QTCommonCallback callback) {
        get("/story/albums?maxId=" + maxId, callback);
    }

    public static void getAlbumSongs(int albumId, QTCommonCallback callback) {
        get("/story/songs?albumId=" + albumId, callback);
    }

    private static void get(String path, QTCommonCallback callback) {
        // The host comes from the story.host system property, with a built-in default when it is
        // unset; the path is appended unchanged.
        x.http().get(new RequestParams(System.getProperty("story.host", "http://www.storyapp.example") + path), callback);
    }
}
