package com.fendevel.story.entity;

/**
 * The story server's answer: state 1 is success, else the description says why.
 */
public class QTResultData<T> {

    private int state;
    private String description;
    private int totalCount;
    private T data;

    public int getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public T getData() {
        return data;
    }
}
