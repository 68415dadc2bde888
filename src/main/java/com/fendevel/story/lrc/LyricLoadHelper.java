package com.fendevel.story.lrc;

import com.fendevel.story.QTApplication;
import com.fendevel.story.entity.QTLyricSentence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads lyric files, follows the current sentence as the play time passes, and downloads lyrics.
 */
public class LyricLoadHelper {

    /**
     * A time tag such as [01:02.50].
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    private LyricListener mListener;
    private final List<QTLyricSentence> mSentences = new ArrayList<>();
    private int mIndex = -1;
    private int mTime;

    public void setLyricListener(LyricListener listener) {
        mListener = listener;
    }

    /**
     * Reads a file of [mm:ss.xx] lines and reports its sentences in time order; a file that can't
     * be read reports null.
     */
    public void loadLyric(String path) {
        mSentences.clear();
        String text = loadTxt(path);
        if (text != null) {
            for (String line : text.split("\\r?\\n")) {
                Matcher m = TIME_TAG.matcher(line);
                int end = 0;
                List<Integer> times = new ArrayList<>();
                while (m.find() && m.start() == end) {
                    times.add((int) (Integer.parseInt(m.group(1)) * 60000 + Float.parseFloat(m.group(2)) * 1000));
                    end = m.end();
                }
                for (int time : times) {
                    mSentences.add(new QTLyricSentence(time, line.substring(end).trim()));
                }
            }
            Collections.sort(mSentences, (a, b) -> a.getStartTime() - b.getStartTime());
        }
        mIndex = indexAt(mTime);
        if (mListener != null) {
            mListener.onLyricLoaded(text == null ? null : new ArrayList<>(mSentences), mIndex);
        }
    }

    /**
     * The whole content of a text file, or null when it can't be read.
     */
    public String loadTxt(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reports the sentence at this play time when it is another than the last one reported.
     */
    public void notifyTime(int ms) {
        mTime = ms;
        int index = indexAt(ms);
        if (index != mIndex) {
            mIndex = index;
            if (mListener != null) {
                mListener.onLyricSentenceChanged(index);
            }
        }
    }

    /**
     * The last sentence started by this time; the first before any has started; -1 with none.
     */
    private int indexAt(int ms) {
        int index = mSentences.isEmpty() ? -1 : 0;
        for (int i = 1; i < mSentences.size() && mSentences.get(i).getStartTime() <= ms; i++) {
            index = i;
        }
        return index;
    }

    /**
     * Downloads the lyric into lrcPath as fileName plus .lrc (mode 1) or .txt, and returns that
     * path, or null on failure.
     */
    public String fetchLyricContent(String fileName, String url, int mode) {
        File file = new File(QTApplication.lrcPath, fileName + (mode == 1 ? ".lrc" : ".txt"));
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            copy(in, out);
        } catch (IOException e) {
            part.delete();
            return null;
        }
        return part.renameTo(file) ? file.getPath() : null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    public interface LyricListener {
        void onLyricLoaded(List<QTLyricSentence> sentences, int indexOfCurSentence);

        void onLyricSentenceChanged(int indexOfCurSentence);
    }
}
