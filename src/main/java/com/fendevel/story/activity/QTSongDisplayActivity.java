/*
 * Shows the playing song's title, playback progress and lyrics, and lets the user play, pause,
 * skip and seek it. onCreate takes the song from the application's music manager and wires the
 * seek bar, the lyric helper and the list adapter. It then loads the lyrics and starts a handler
 * that every 500 ms copies position and duration into the seek bar and time labels and hands the
 * position to the lyric helper. The helper reports back through mLyricListener, which fills the
 * adapter and scrolls the list. Lyrics are read from a file under QTApplication.lrcPath when one
 * exists; otherwise a background task fetches them and then calls loadLyric again. Playback
 * callbacks from the base activity reload the lyrics and update the title and head animation.
 */
package com.fendevel.story.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.R;
import com.fendevel.story.adapter.LyricAdapter;
import com.fendevel.story.entity.QTLyricSentence;
import com.fendevel.story.entity.QTSong;
import com.fendevel.story.lrc.LyricLoadHelper;
import com.fendevel.story.media.QTBaseServiceManager;
import com.fendevel.story.widget.QTHeadView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_display)
public class QTSongDisplayActivity extends QTBaseActivity implements
        SeekBar.OnSeekBarChangeListener {

    @ViewInject(R.id.display_head)
    private QTHeadView mHead;

    @ViewInject(R.id.display_bottom_play)
    private ImageView mPlayButton;

    @ViewInject(R.id.display_bottom_pause)
    private ImageView mPauseButton;


    @ViewInject(R.id.display_bottom_next)
    private ImageView mNextButton;


    @ViewInject(R.id.display_bottom_pre)
    private ImageView mPreButton;

    @ViewInject(R.id.display_current_time)
    private TextView mCurrentTime;

    @ViewInject(R.id.display_total_time)
    private TextView mTotalTime;

    @ViewInject(R.id.display_progress)
    private SeekBar mPlaybackSeekBar;

    @ViewInject(R.id.display_lyric_list)
    private ListView mLrcListView;

    @ViewInject(R.id.display_lyric_empty)
    private TextView mLrcEmptyText;

    /**
     * Polls playback every 500 ms; created only when a song is playing at start, so it stays null
     * if the activity closes at once.
     */
    private MyHandler mHandler;

    /**
     * Shared playback state from the application; every control and the progress poll read or
     * drive playback through it.
     */
    private QTBaseServiceManager mManager;

    private LyricAdapter mLyricAdapter;

    /**
     * Parses lyric files and maps the current time to a sentence; its results arrive through
     * mLyricListener, not as return values, except for loadTxt.
     */
    private LyricLoadHelper mLyricLoadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用xutils实现findViewById
        x.view().inject(this);

        // Must be fetched before anything else, since the song, the play state and the progress
        // all come from it.
        mManager = ((QTApplication) getApplication()).getMusicManager();

        QTSong song = mManager.getPlaySong();
        // With no song there is nothing to show, so the screen closes and none of the helper,
        // adapter or handler setup below runs.
        if (song == null) {
            finish();
        } else {
            mHead.setTitle(song.getSongName());

            mPlaybackSeekBar.setOnSeekBarChangeListener(this);

            mLyricLoadHelper = new LyricLoadHelper();
            // The listener and adapter exist before loadLyric runs, because lyric results are
            // delivered through mLyricListener straight into mLyricAdapter.
            mLyricLoadHelper.setLyricListener(mLyricListener);
            mLyricAdapter = new LyricAdapter(this);
            mLrcListView.setAdapter(mLyricAdapter);

            loadLyric(song);

            mLrcListView.startAnimation(AnimationUtils.loadAnimation(
                    QTSongDisplayActivity.this, android.R.anim.fade_in));
            mHandler = new MyHandler(this);
            // Only the first refresh is scheduled here; each later one is rescheduled by MyHandler
            // itself.
            mHandler.sendEmptyMessageDelayed(0, 500);

            // 2: 播放中
            if (mManager.getPlayState() == 2) {
                mPlayButton.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.VISIBLE);
                mHead.startDisplayAnimation();
            } else {
                mPlayButton.setVisibility(View.VISIBLE);
                mPauseButton.setVisibility(View.GONE);
                mHead.stopDisplayAnimation();
            }

        }

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive; the 500 ms loop ends once the activity is gone or finishing, because no new message
     * is posted then.
     */
    private static class MyHandler extends Handler {

        private WeakReference<QTSongDisplayActivity> mActivity;

        public MyHandler(QTSongDisplayActivity activity) {
            mActivity = new WeakReference<QTSongDisplayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTSongDisplayActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.refreshSeekProgress();
                sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    /**
     * Values are milliseconds formatted as minutes and seconds, so a position of 75000 shows as
     * 01:15; the seek bar's range is the song duration, which lets a dragged position be passed
     * straight to seekTo.
     */
    public void refreshSeekProgress() {
        QTSong song = mManager.getPlaySong();
        // Without a song there is no progress to show, so the labels and lyric highlight keep
        // their last values.
        if (song == null) {
            return;
        }

        int currentTime = mManager.position();
        int totalTime = mManager.duration();
        mPlaybackSeekBar.setProgress(currentTime);
        mPlaybackSeekBar.setMax(totalTime);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
        // UTC keeps the millisecond count from gaining a local offset; in a zone at UTC+5:30,
        // 75000 ms would show as 31:15 instead of 01:15.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        mCurrentTime.setText(format.format(currentTime));
        mTotalTime.setText(format.format(totalTime));


        mPlaybackSeekBar.setProgress(currentTime);
        mPlaybackSeekBar.setMax(totalTime);

        // The lyric helper uses this position to pick the current sentence and reports it through
        // onLyricSentenceChanged.
        mLyricLoadHelper.notifyTime(currentTime);
    }

    /**
     * Restarts the current song by its id and swaps the buttons; the buttons swap even when no
     * song is set.
     */
    @Event(R.id.display_bottom_play)
    private void onPlayClick(View view) {
        QTSong song = mManager.getPlaySong();
        if (song != null) {
            mManager.playById(song.getSongId());
        }
        mPlayButton.setVisibility(View.GONE);
        mPauseButton.setVisibility(View.VISIBLE);
    }

    @Event(R.id.display_bottom_pause)
    private void onPauseClick(View view) {
        // Pauses through the manager and swaps the buttons back without waiting for a pause
        // callback.
        mManager.pause();
        mPlayButton.setVisibility(View.VISIBLE);
        mPauseButton.setVisibility(View.GONE);
    }

    @Event(R.id.display_bottom_next)
    private void onNextClick(View view) {
        // The title and lyrics are not updated here; that depends on the playback callbacks below.
        mManager.next();
    }

    @Event(R.id.display_bottom_pre)
    private void onPreClick(View view) {
        mManager.pre();
    }

    @Event(R.id.display_head_back)
    private void onBack(View view) {
        finish();
    }

    /**
     * A newly prepared song gets its own lyrics and title.
     */
    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        loadLyric(song);

        mHead.setTitle(song.getSongName());
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
    }

    /**
     * Each pause reloads the lyrics, so it either reads the local file again or starts a download.
     */
    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        loadLyric(song);
        mHead.setTitle(song.getSongName());
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        loadLyric(song);
        mHead.setTitle(song.getSongName());
        mHead.startDisplayAnimation();
    }




    /**
     * Only drags by the user seek; updates from refreshSeekProgress arrive with fromUser false and
     * so do not seek back into the player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mManager.seekTo(mPlaybackSeekBar.getProgress());
        }
    }

    /**
     * Playback is paused while the thumb is held, and onStopTrackingTouch resumes it at the new
     * position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mManager.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resuming by id needs a current song; with none, playback stays paused after the drag.
        QTSong song = mManager.getPlaySong();
        if (song != null) {
            mManager.playById(song.getSongId());
        }
    }

    /**
     * Takes one of three paths: the empty-lyrics text when there is no URL, a local file when one
     * exists, or a background download. The local name is the URL's last segment plus a suffix;
     * for a URL ending in "a/b/song1" with mode 1 it is lrcPath + "/song1.lrc".
     */
    private void loadLyric(final QTSong playingSong) {
        if (playingSong==null||playingSong.getLrcUrl() == null
                || playingSong.getLrcUrl().equals("")) {
            // 没有歌词Url
            mLrcListView.setVisibility(View.GONE);
            mLrcEmptyText.setVisibility(View.VISIBLE);
            mLrcEmptyText.setText(getResources().getString(
                    R.string.display_empty_lrc));
        } else {
            mLrcListView.setVisibility(View.VISIBLE);
            mLrcEmptyText.setVisibility(View.GONE);

            // 首先查看数据目录中是否已下载对应的歌词
            String suffix;

            // Mode 1 means time-synced lyrics shown in the list; any other value is treated as
            // plain text.
            if (playingSong.getLrcDisplayMode() == 1) {
                // 滚动显示的歌词
                suffix = ".lrc";
            } else {
                suffix = ".txt";
            }
            // A URL without "/" gives lastIndexOf of -1, so the whole URL becomes the file name.
            String localLrcPath = QTApplication.lrcPath
                    + "/"
                    + playingSong.getLrcUrl().substring(
                    playingSong.getLrcUrl().lastIndexOf("/") + 1)
                    + suffix;
            File localLrcFile = new File(localLrcPath);
            if (localLrcFile.exists()) {
                // 直接读取本地歌词文件
                if (playingSong.getLrcUrl() != null
                        && !playingSong.getLrcUrl().equals("")) {
                    if (playingSong.getLrcDisplayMode() == 1) {
                        // Timed lyrics are parsed by the helper and reach the list through
                        // mLyricListener.
                        mLyricLoadHelper.loadLyric(localLrcPath);
                    } else {
                        // 全文显示的txt歌词
                        String txtString = mLyricLoadHelper.loadTxt(localLrcPath);
                        // 显示文本内容
                        mLrcListView.setVisibility(View.GONE);
                        // Plain text is shown in the empty-text view instead of the list; the
                        // scrolling movement method lets text longer than the view be scrolled.
                        mLrcEmptyText.setVisibility(View.VISIBLE);
                        mLrcEmptyText.setText(txtString);

                        mLrcEmptyText.setMovementMethod(ScrollingMovementMethod
                                .getInstance());
                    }
                }
            } else {
                // The download result is handled in LyricDownloadAsyncTask.onPostExecute.
                if (playingSong.getLrcUrl() != null
                        && !playingSong.getLrcUrl().equals("")) {
                    // 交给异步线程处理
                    // The arguments are the file name, the full URL and the display mode as a
                    // string; the mode is parsed back in doInBackground. onPostExecute shows
                    // the result on the main thread.
                    new LyricDownloadAsyncTask(playingSong)
                            .execute(
                                    playingSong
                                            .getLrcUrl()
                                            .substring(
                                                    playingSong
                                                            .getLrcUrl()
                                                            .lastIndexOf(
                                                                    "/") + 1),
                                    playingSong.getLrcUrl(),
                                    playingSong.getLrcDisplayMode() + "");
                } else {
                    // 没有歌词Url
                    mLrcListView.setVisibility(View.GONE);
                    // Without a URL, the empty-lyrics text replaces the list.
                    mLrcEmptyText.setVisibility(View.VISIBLE);
                    mLrcEmptyText.setText(getResources().getString(
                            R.string.display_empty_lrc));
                    return;
                }
            }

        }

    }

    /**
     * Fetches lyric content off the main thread, then shows it while its song still plays.
     */
    private class LyricDownloadAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * The song this task was started for, checked against the playing song before anything is
         * shown.
         */
        private final QTSong mSong;

        LyricDownloadAsyncTask(QTSong song) {
            mSong = song;
        }

        /**
         * Runs off the main thread; the mode string is parsed back, so "1" becomes 1.
         */
        @Override
        protected String doInBackground(String... strings) {
            // 交由LyricLoadHelper处理下载逻辑，这里只需要简单处理返回结果
            // 获取歌词的显示模式
            return mLyricLoadHelper.fetchLyricContent(strings[0], strings[1],
                    Integer.parseInt(strings[2]));
        }

        @Override
        protected void onPostExecute(String lyricPath) {
            // Only the song still playing is shown. A failed download leaves the result null, so
            // the empty-lyrics text is shown; else the lyric is read from the new file.
            if (mSong != mManager.getPlaySong()) {
                // The check compares references, so a different QTSong object for the same track
                // also counts as a change and is not shown.
                return;
            }
            if (lyricPath == null) {
                mLrcListView.setVisibility(View.GONE);
                mLrcEmptyText.setVisibility(View.VISIBLE);
                mLrcEmptyText.setText(getResources().getString(
                        R.string.display_empty_lrc));
            } else {
                // Calling loadLyric again makes it find the now-local file and display it by its
                // mode.
                loadLyric(mSong);
            }
        }
    }

    /**
     * Created as a field initializer, so it already exists when onCreate passes it to the helper.
     */
    private final LyricLoadHelper.LyricListener mLyricListener = new LyricLoadHelper.LyricListener() {
        @Override
        public void onLyricLoaded(List<QTLyricSentence> sentences, int indexOfCurSentence) {
            // A null list leaves whatever lyrics were shown before.
            if (sentences != null) {
                mLyricAdapter.setLyric(sentences);
                mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
                mLyricAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLyricSentenceChanged(int indexOfCurSentence) {

            mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
            mLyricAdapter.notifyDataSetChanged();

            // The offset puts the current sentence halfway down the list, and the scroll runs over
            // 500 ms.
            mLrcListView.smoothScrollToPositionFromTop(indexOfCurSentence,
                    mLrcListView.getHeight() / 2, 500);

        }
    };

}
