/*
 * Lists the songs of the album passed in the intent and plays a tapped song. The songs come from
 * the story server through QTHttpUtils and are parsed by GsonHelper. The head's disc follows the
 * music manager's play state, and tapping it opens the song screen.
 */
package com.fendevel.story.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.R;
import com.fendevel.story.adapter.BaseRecyclerAdapter;
import com.fendevel.story.controller.QTMusicController;
import com.fendevel.story.entity.QTAlbum;
import com.fendevel.story.entity.QTCommonCallback;
import com.fendevel.story.entity.QTResultData;
import com.fendevel.story.entity.QTSong;
import com.fendevel.story.https.QTHttpUtils;
import com.fendevel.story.media.imp.QTMusicServiceManager;
import com.fendevel.story.tools.GsonHelper;
import com.fendevel.story.widget.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The songs of the album in the extra intent_album; a tap plays the song.
 */
@ContentView(R.layout.activity_album_songs)
public class QTAlbumSongsActivity extends QTBaseActivity implements BaseRecyclerAdapter.OnItemClickListener<QTSong> {

    @ViewInject(R.id.album_songs_head)
    private QTHeadView mHead;
    @ViewInject(R.id.album_songs_list)
    private RecyclerView mRecyclerView;

    private final ArrayList<QTSong> mData = new ArrayList<>();
    private QTMusicServiceManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because mHead and mRecyclerView are null until it runs and
        // the next lines use them.
        x.view().inject(this);
        mManager = ((QTApplication) getApplication()).getMusicManager();

        QTAlbum album = (QTAlbum) getIntent().getSerializableExtra("intent_album");
        mHead.setTitle(album.getAlbumName());
        final SongAdapter adapter = new SongAdapter(mData);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // State callbacks only report later changes, so a song already playing (state 2) must
        // start the disc here.
        if (mManager.getPlayState() == 2) {
            mHead.startDisplayAnimation();
        }

        // The request is asynchronous, so the list stays empty until onSuccess fills it; a network
        // error is reported by the base callback's toast.
        QTHttpUtils.getAlbumSongs(album.getAlbumId(), new QTCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                QTResultData<List<QTSong>> resultData = GsonHelper.json2Songs(result);
                // State 1 means success; any other state shows the server's description in the
                // head's failure strip for two seconds.
                if (resultData.getState() == 1) {
                    // mData is the same list object the adapter holds, so adding to it and
                    // notifying is enough to show the rows.
                    mData.addAll(resultData.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, QTSong data) {
        // The manager takes a copy of the current rows, so next and pre step through this album's
        // songs from the tapped one.
        mManager.setPlayList(mData);
        mManager.playById(data.getSongId());
    }

    /**
     * xUtils binds this to the disc inside mHead during inject.
     */
    @Event(R.id.anim_head_iv)
    private void onAnimClick(View view) {
        new QTMusicController().toSongActivity(this, mHead);
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    /**
     * Rows show the song name and type; positions come without a header because none is set.
     */
    private static class SongAdapter extends BaseRecyclerAdapter<QTSong> {

        SongAdapter(ArrayList<QTSong> data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song, parent, false)) {
            };
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, QTSong data) {
            ((TextView) holder.itemView.findViewById(R.id.item_song_name)).setText(data.getSongName());
            ((TextView) holder.itemView.findViewById(R.id.item_song_type)).setText(data.getSongTypeName());
        }
    }
}
