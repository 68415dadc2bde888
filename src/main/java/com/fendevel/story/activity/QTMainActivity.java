/*
 * Shows the main page: a list of story albums under a banner header, loaded one page at a time
 * from the server. getStory(0) loads the first page. The scroll listener asks for the next page,
 * passing the last loaded album's id, once scrolling stops on the final adapter item. mIsLoading
 * and mHasMore keep requests from overlapping or going past the server's total. The callback
 * switches between the loading view and the list and appends albums to mData, which the adapter
 * shares. The head animation follows the play state, and tapping an album opens its song list.
 */
package com.fendevel.story.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.R;
import com.fendevel.story.adapter.BaseRecyclerAdapter;
import com.fendevel.story.controller.QTMusicController;
import com.fendevel.story.decoration.DividerGridItemDecoration;
import com.fendevel.story.entity.QTAlbum;
import com.fendevel.story.entity.QTCommonCallback;
import com.fendevel.story.entity.QTResultData;
import com.fendevel.story.entity.QTSong;
import com.fendevel.story.https.QTHttpUtils;
import com.fendevel.story.tools.GsonHelper;
import com.fendevel.story.tools.HelpUtils;
import com.fendevel.story.widget.QTHeadView;
import com.fendevel.story.widget.QTLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页面
 */
@ContentView(R.layout.activity_main)
public class QTMainActivity extends QTBaseActivity implements BaseRecyclerAdapter.OnItemClickListener<QTAlbum> {

    /**
     * These fields are injected by x.view().inject in onCreate and stay null until then.
     */
    @ViewInject(R.id.main_head)
    private QTHeadView mHead;
    @ViewInject(R.id.template_recycler_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.template_loading_view)
    private QTLoadingView mLoadingView;

    private MyAdapter mAdapter;
    /**
     * The same list instance is passed to the adapter, so albums added in onSuccess show up after
     * notifyDataSetChanged.
     */
    private final ArrayList<QTAlbum> mData = new ArrayList<>();
    /**
     * Adapter position of the last visible row, header included; it is updated on every scroll.
     */
    private int lastVisibleItem;
    /**
     * Cleared once the loaded count reaches the server's total, which stops further page requests
     * from scrolling.
     */
    private boolean mHasMore = true;
    /**
     * Set in onStarted and cleared in onFinished; getStory sends nothing while it is true.
     */
    private boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is used below.
        x.view().inject(this);

        mHead.setTitle(getResources().getString(R.string.app_name));
        mHead.setBackVisibility(View.INVISIBLE);

        mAdapter = new MyAdapter(mData);
        mAdapter.setHeaderView(createHeaderView());
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerView.setBackgroundColor(Color.parseColor("#d9dadb"));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //最后可见条目的position
                lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            // The request fires only when the list is idle on the last adapter item. mData.size()
            // > 0 keeps mData.get(size - 1) from reading an empty list; if getItemCount is 11, the
            // last visible position must be 10.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滚动且可见最后一个条目的position是当前数据源的最后一个，就是滑到底了
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount()
                        && mHasMore
                        && mData.size() > 0) {
                    //加载更多
                    getStory(mData.get(mData.size() - 1).getAlbumId());
                }
            }
        });

        //根据当前播放状态（2 为正在播放），调整头部动画的转动状态
        if (((QTApplication)getApplication()).getMusicManager().getPlayState() == 2) {
            // Play state 2 means playing, so the head starts its animation; any other state stops
            // it.
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }


        // Id 0 requests the first page.
        getStory(0);
    }

    private View createHeaderView() {
        ImageView imageView = new ImageView(this);
        // Full width and 144 dp tall; dip2px converts the height to pixels for this device.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(144)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_story_banner);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a "banner" event with Umeng analytics before opening the web page.
                MobclickAgent.onEvent(QTMainActivity.this, "banner");
                startActivity(new Intent(QTMainActivity.this, QTWebViewActivity.class));
            }
        });

        return imageView;
    }

    private void getStory(int maxId) {
        // A call made while a request is running is ignored, not queued.
        if (!mIsLoading) {
            QTHttpUtils.getStoryAlbums(maxId, new QTCommonCallback(this) {
                @Override
                public void onStarted() {
                    super.onStarted();
                    mIsLoading = true;
                    // The full-page loading view is used only when the list is empty; when loading
                    // more pages, the list stays visible.
                    if (mData.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setLoading();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    mIsLoading = false;
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    // An error page replaces the list only when nothing has been loaded yet. With
                    // albums already shown, a failed page request shows no error here.
                    if (mData.size() == 0) {
                        mLoadingView.setNetworkUnreachable();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    QTResultData<List<QTAlbum>> resultData = GsonHelper.json2Albums(result);
                    // State 1 marks success, and the page's albums are appended to mData.
                    if (resultData.getState() == 1) {
                        mData.addAll(resultData.getData());
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                        //条目全部加载完毕，不再通知下一页数据需要加载
                        if (mData.size() >= resultData.getTotalCount()) {
                            mHasMore = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //头部显示失败提示
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                        if (mData.size() == 0) {
                            mLoadingView.setNetworkUnreachable();
                        }
                    }
                }
            });
        }
    }

    @Event(R.id.template_root_layout)
    private void onLoadViewClick(View view) {
        // Tapping the root layout, for example the error view, requests the first page again.
        getStory(0);
    }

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

    @Override
    public void onItemClick(int position, QTAlbum data) {
        Intent intent = new Intent(this, QTAlbumSongsActivity.class);
        // The album is handed over as the "intent_album" extra, so QTAlbum must be Serializable or
        // Parcelable for putExtra.
        intent.putExtra("intent_album", data);
        startActivity(intent);
    }

    private class MyAdapter extends BaseRecyclerAdapter<QTAlbum> {

        public MyAdapter(ArrayList<QTAlbum> data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, because RecyclerView
            // attaches item views itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, QTAlbum data) {
            ViewHolder holder = (ViewHolder) viewHolder;
            HelpUtils.showNetPicture(data.getAlbumImg(), holder.avatarIv, 36, 72, R.drawable.ic_default, R.drawable.ic_default);
            holder.nameTv.setText(data.getAlbumName());
            // Shows the album's song file count inside the "共…首" text.
            holder.countTv.setText("共" + data.getAlbumSongFilesNum() + "首");
            holder.introduceTv.setText(data.getDescription());
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView avatarIv;
            public TextView nameTv, countTv, introduceTv;

            public ViewHolder(View itemView) {
                super(itemView);
                avatarIv = itemView.findViewById(R.id.item_story_img);
                nameTv = itemView.findViewById(R.id.item_story_name);
                countTv = itemView.findViewById(R.id.item_story_count);
                introduceTv = itemView.findViewById(R.id.item_story_introduce);
            }
        }
    }
}
