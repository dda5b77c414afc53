/*
 * Carries one tag's data, whose display name prefers the tagText value over the tagName field.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class AllTagEntity implements Serializable {
    private int tagId;
    private String tagLayerCode;
    /**
     * userHave is a plain flag that reads false until set.
     */
    private boolean userHave;
    private String tagText;
    private String tagDateTime;
    private String tagColor;
    /**
     * tagIndex and tagId are ints and read 0 when never set.
     */
    private int tagIndex;

    private String tagName;

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getTagDateTime() {
        return tagDateTime;
    }

    public void setTagDateTime(String tagDateTime) {
        this.tagDateTime = tagDateTime;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    public boolean isUserHave() {
        return userHave;
    }

    public void setUserHave(boolean userHave) {
        this.userHave = userHave;
    }

    public String getTagLayerCode() {
        return tagLayerCode;
    }

    public void setTagLayerCode(String tagLayerCode) {
        this.tagLayerCode = tagLayerCode;
    }

    /**
     * A non-empty tagText wins, and an empty or null tagText falls back to tagName: tagText "A"
     * with tagName "B" gives "A", while tagText "" gives "B". setTagName therefore has no visible
     * effect while tagText is set.
     */
    public String getTagName() {
        if (StringUtils.isNotEmpty(tagText)) {
            return tagText;
        }
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
