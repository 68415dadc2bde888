package com.fendevel.story.entity;

/**
 * One lyric line and the time, in milliseconds, at which it starts.
 */
public class QTLyricSentence {

    private final int startTime;
    private final String content;

    public QTLyricSentence(int startTime, String content) {
        this.startTime = startTime;
        this.content = content;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }
}
