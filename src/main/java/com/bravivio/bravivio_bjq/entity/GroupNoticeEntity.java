/*
 * Serializable bean for one group notice, so it can travel in Intent extras; GroupInfoActivity
 * shows its title and opens its details by noticeId.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

/**
 * A notice of a chat group.
 */
public class GroupNoticeEntity implements Serializable {

    private int noticeId;
    private String groupCode;
    private String noticeTitle;
    private String noticeContent;
    private String noticeFiles;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    /**
     * The stored path always gets the fixed server prefix with no check, so noticeFiles is
     * expected to be a relative path. ETargetEntity's head image, by contrast, keeps absolute
     * addresses as they are.
     */
    public String getNoticeFilesUrl() {
        return "http://203.0.113.10/app/" + noticeFiles;
    }

    public void setNoticeFiles(String noticeFiles) {
        this.noticeFiles = noticeFiles;
    }
}
