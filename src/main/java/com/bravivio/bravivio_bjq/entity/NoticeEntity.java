/*
 * Holds only a title, with a plain getter and setter.
 */
package com.bravivio.bravivio_bjq.entity;

/**
 * A notice of the square.
 */
public class NoticeEntity {

    private String noticeTitle;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }
}
