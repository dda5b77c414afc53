/*
 * Describes one interest tag as a serializable bean: name, date, order index, color, layer code,
 * id and a userHave flag, all through plain accessors.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class HobbyEntity implements Serializable {

    private String interestName;
    private String interestDateTime;
    /**
     * A plain int with no check; any ordering by it is left to callers, and unset entries read as
     * 0.
     */
    private int interestIndex;
    /**
     * A boolean property, so its getter follows the JavaBean is-prefix form; tools that look only
     * for getUserHave will not find it.
     */
    private boolean userHave;
    /**
     * The color is a free string; no format is checked.
     */
    private String interestColor;
    private String interestLayerCode;
    private int interestId;

    public int getInterestId() {
        return interestId;
    }

    public void setInterestId(int interestId) {
        this.interestId = interestId;
    }

    public String getInterestLayerCode() {
        return interestLayerCode;
    }

    public void setInterestLayerCode(String interestLayerCode) {
        this.interestLayerCode = interestLayerCode;
    }

    public String getInterestColor() {
        return interestColor;
    }

    public void setInterestColor(String interestColor) {
        this.interestColor = interestColor;
    }

    public boolean isUserHave() {
        return userHave;
    }

    public void setUserHave(boolean userHave) {
        this.userHave = userHave;
    }

    public int getInterestIndex() {
        return interestIndex;
    }

    public void setInterestIndex(int interestIndex) {
        this.interestIndex = interestIndex;
    }

    public String getInterestName() {
        return interestName;
    }

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public String getInterestDateTime() {
        return interestDateTime;
    }

    public void setInterestDateTime(String interestDateTime) {
        this.interestDateTime = interestDateTime;
    }
}
