/*
 * Shows a lock-screen page over the system keyguard: a clock drawn from digit images, the date,
 * the current song, and play, pause, next and previous buttons that drive the shared music
 * manager. onCreate binds the views, registers the listeners and fills in the song and date.
 * onResume starts a Timer that posts ACTION_TIME to MyHandler every 500 ms, so refreshTime redraws
 * the clock and steps the unlock-arrow animation on the main thread; onPause cancels it. Music
 * callbacks from the base activity keep the play/pause button and song text in step. Swiping the
 * sliding layout finishes the page, while Back is ignored.
 */
package com.fendevel.story.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.R;
import com.fendevel.story.entity.QTSong;
import com.fendevel.story.media.imp.QTMusicServiceManager;
import com.fendevel.story.tools.HelpUtils;
import com.fendevel.story.widget.QTSlidingFinishLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁定屏幕页面
 */

public class QTLockedActivity extends QTBaseActivity implements QTSlidingFinishLayout.OnSlidingFinishListener, View.OnClickListener {

    private ImageView mHour1, mHour2;
    private ImageView mMinute1, mMinute2;
    private TextView mDateText, mSongName, mSongType;
    private ImageView mPlay, mPause, mNext, mPre;
    private QTSlidingFinishLayout mSlidingLayout;
    private QTMusicServiceManager mServiceManager;
    private RelativeLayout mLockScreenContent;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ImageView mUnlockImage;
    /**
     * Created in onCreate on the main thread, so its messages run there; the timer thread only
     * posts to it and never touches views itself.
     */
    private MyHandler mHandler;

    /**
     * Indexed by decimal digit, so mTimeImageArr[d] is the image for digit d (0 to 9) and
     * setupTimeImage can index it directly.
     */
    private final int[] mTimeImageArr = new int[]{R.drawable.ic_screen_zero, R.drawable.ic_screen_one, R.drawable.ic_screen_two
            , R.drawable.ic_screen_three, R.drawable.ic_screen_four, R.drawable.ic_screen_five
            , R.drawable.ic_screen_six, R.drawable.ic_screen_seven, R.drawable.ic_screen_eight, R.drawable.ic_screen_nine};
    /**
     * Frames of the unlock arrow animation, shown in turn by refreshTime on each timer tick.
     */
    private final int[] mUnlockImageArr = new int[]{R.drawable.ic_lock_screen_arrow_1
            , R.drawable.ic_lock_screen_arrow_2, R.drawable.ic_lock_screen_arrow_3};

    /**
     * Index of the next arrow frame; it can reach mUnlockImageArr.length after an increment and is
     * wrapped back to 0 on the following tick.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //显示在锁屏界面之上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //解除系统锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // The layout must be set before findView, or every findViewById there returns null.
        setContentView(R.layout.activity_lock_screen);
        findView();

        mPause.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPre.setOnClickListener(this);

        // The manager must be fetched before initView, which reads the current song and play state
        // from it.
        mServiceManager = ((QTApplication) getApplication()).getMusicManager();
        mSlidingLayout.setOnSlidingFinishListener(this);
        mSlidingLayout.setTouchView(mLockScreenContent);
        // The handler must exist before onResume schedules the timer task that sends to it.
        mHandler = new MyHandler(this);

        initView();
    }

    /**
     * 绑定控件
     */
    private void findView() {
        mHour1 = findViewById(R.id.lock_screen_hour_1);
        mHour2 = findViewById(R.id.lock_screen_hour_2);
        mMinute1 = findViewById(R.id.lock_screen_minute_1);
        mMinute2 = findViewById(R.id.lock_screen_minute_2);
        mDateText = findViewById(R.id.lock_screen_date);
        mSongName = findViewById(R.id.lock_screen_song_name);
        mSongType = findViewById(R.id.lock_screen_song_type);
        mPlay = findViewById(R.id.lock_screen_play);
        mPause = findViewById(R.id.lock_screen_pause);
        mNext = findViewById(R.id.lock_screen_next);
        mPre = findViewById(R.id.lock_screen_prev);
        mSlidingLayout = findViewById(R.id.lock_screen_sliding_layout);
        mLockScreenContent = findViewById(R.id.lock_screen_content_layout);
        mUnlockImage = findViewById(R.id.lock_screen_unlock_image);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // With no current song the name and type views keep their layout text.
        QTSong song = mServiceManager.getPlaySong();
        if (song != null) {
            mSongName.setText(song.getSongName());
            mSongType.setText(song.getSongTypeName());
        }

        //播放状态 2 为正在播放
        showPlay(mServiceManager.getPlayState() != 2);

        // The date is computed once here and is not refreshed by the timer. Calendar.MONTH counts
        // from 0, so March gives 2 and is shown as 3.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;//当前月
        int day = calendar.get(Calendar.DAY_OF_MONTH);//当前日期
        String weekDay = HelpUtils.getCNWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        mDateText.setText(month + "月" + day + "日    " + weekDay);

        // Draws the clock at once rather than waiting for the first timer tick.
        setupTimeImage();
    }

    /**
     * 拦截按下返回键的事件
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Timer cannot be reused after cancel, so each resume builds a new Timer and TimerTask.
        // The task starts with no delay and repeats every 500 ms.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the timer's background thread, so it only sends a
                // message and leaves all view updates to the handler.
                mHandler.sendEmptyMessage(MyHandler.ACTION_TIME);
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            // Cancelling stops the ticks while the page is hidden. Nulling both fields lets the
            // next onResume start over.
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer = null;
        mTimerTask = null;
    }

    @Override
    public void onSlidingFinish() {
        // Called by the sliding layout registered in onCreate when the user swipes the page away.
        finish();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // With no song loaded, the play button is shown and both song labels are cleared.
        showPlay(true);
        mSongName.setText("");
        mSongType.setText("");
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        showPlay(true);
        mSongName.setText(song.getSongName());
        mSongType.setText(song.getSongTypeName());
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        showPlay(false);
        mSongName.setText(song.getSongName());
        mSongType.setText(song.getSongTypeName());
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        // A song that is still preparing is not playing yet, so the play button stays visible.
        showPlay(true);
        mSongName.setText(song.getSongName());
        mSongType.setText(song.getSongTypeName());
    }

    /**
     * 切换播放暂停模式
     *
     * @param flag
     */
    public void showPlay(boolean flag) {
        // true shows the play button (the player is not playing); false shows the pause button.
        // Exactly one of the two is visible at a time.
        if (flag) {
            mPlay.setVisibility(View.VISIBLE);
            mPause.setVisibility(View.GONE);
        } else {
            mPlay.setVisibility(View.GONE);
            mPause.setVisibility(View.VISIBLE);
        }
    }

    public void refreshTime() {
        // Wraps the frame index, so successive ticks show frames 0, 1, 2, 0, … One full cycle
        // takes 1.5 s at the 500 ms period.
        if (mIndex == mUnlockImageArr.length) {
            mIndex = 0;
        }

        // The clock is redrawn on every tick, so a new minute appears within half a second.
        setupTimeImage();
        mUnlockImage.setImageResource(mUnlockImageArr[mIndex]);

        mIndex++;
    }

    /**
     * 设置当前时间
     */
    private void setupTimeImage() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        int h1_index, h2_index, m1_index, m2_index;
        // HOUR_OF_DAY runs 0 to 23, so this is a 24-hour clock. Each digit is taken from the
        // decimal string: 14 gives "14", so 1 and 4; 7 gives hour digits 0 and 7.
        if (hour > 9) {
            h1_index = Integer.parseInt(String.valueOf(hour).substring(0, 1));
            h2_index = Integer.parseInt(String.valueOf(hour).substring(1, 2));
            mHour1.setImageResource(mTimeImageArr[h1_index]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        } else {
            h2_index = Integer.parseInt(String.valueOf(hour).substring(0, 1));
            mHour1.setImageResource(mTimeImageArr[0]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        }
        // Minutes are split the same way: 45 gives 4 and 5; 5 is shown as 0 and 5.
        if (min > 9) {
            m1_index = Integer.parseInt(String.valueOf(min).substring(0, 1));
            m2_index = Integer.parseInt(String.valueOf(min).substring(1, 2));
            mMinute1.setImageResource(mTimeImageArr[m1_index]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        } else {
            m2_index = Integer.parseInt(String.valueOf(min).substring(0, 1));
            mMinute1.setImageResource(mTimeImageArr[0]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_screen_prev:
                mServiceManager.pre();
                break;
            case R.id.lock_screen_play:
                // Play restarts the current song by its id through playById; with no current song,
                // the tap does nothing.
                QTSong song = mServiceManager.getPlaySong();
                if (song != null) {
                    mServiceManager.playById(song.getSongId());
                }
                break;
            case R.id.lock_screen_pause:
                mServiceManager.pause();
                break;
            case R.id.lock_screen_next:
                mServiceManager.next();
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so messages still queued do not keep a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {

        public static final int ACTION_TIME = 1;
        public static final int ACTION_UNLOCK = 2;

        private final WeakReference<QTLockedActivity> mActivity;

        public MyHandler(QTLockedActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QTLockedActivity myActivity = mActivity.get();
            // If the activity has already been collected, the message is dropped.
            if (myActivity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ACTION_TIME:
                        myActivity.refreshTime();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
