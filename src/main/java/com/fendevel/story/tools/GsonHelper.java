/*
 * Parses the story server's JSON replies into QTResultData holding a list of albums or songs.
 */
package com.fendevel.story.tools;

import com.fendevel.story.entity.QTAlbum;
import com.fendevel.story.entity.QTResultData;
import com.fendevel.story.entity.QTSong;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static QTResultData<List<QTAlbum>> json2Albums(String json) {
        // The anonymous TypeToken keeps the full generic type, which erasure would otherwise drop,
        // so Gson builds the list of QTAlbum objects.
        return GSON.fromJson(json, new TypeToken<QTResultData<List<QTAlbum>>>() {
        }.getType());
    }

    public static QTResultData<List<QTSong>> json2Songs(String json) {
        return GSON.fromJson(json, new TypeToken<QTResultData<List<QTSong>>>() {
        }.getType());
    }
}
