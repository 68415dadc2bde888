/*
 * Prepares process-wide state once at start. It initialises xUtils, reads the channel and version
 * name into static fields, makes the lyric folder, and creates the one music manager that every
 * screen fetches through getMusicManager.
 */
package com.fendevel.story;

import android.app.Application;
import android.content.pm.PackageManager;

import com.fendevel.story.media.imp.QTMusicServiceManager;

import java.io.File;

import org.xutils.x;

public class QTApplication extends Application {

    /**
     * The market channel, from the manifest meta-data CHANNEL_ID.
     */
    public static int CHANNEL_ID;
    public static String VERSION_NAME;
    /**
     * Folder of the downloaded lyric files.
     */
    public static String lrcPath;

    private QTMusicServiceManager mMusicManager;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // If the package can't be found, CHANNEL_ID stays 0 and VERSION_NAME stays null.
        try {
            CHANNEL_ID = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("CHANNEL_ID");
            VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        File lrcDir = new File(getFilesDir(), "lrc");
        // mkdirs does nothing when the folder already exists; lrcPath is where downloaded lyric
        // files are written.
        lrcDir.mkdirs();
        lrcPath = lrcDir.getPath();
        mMusicManager = new QTMusicServiceManager(this);
    }

    public QTMusicServiceManager getMusicManager() {
        return mMusicManager;
    }
}
