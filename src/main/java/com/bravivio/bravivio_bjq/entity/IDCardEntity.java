/*
 * Holds one identity check record as a serializable bean: real name, user id, card number, two
 * image paths, a state code with display text, and a date. Plain accessors store and return each
 * field. The two Url getters turn the stored image paths into full addresses.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class IDCardEntity implements Serializable {
    private int truthId;
    private String userTruthName;
    private int userId;
    private String truthDateTime;
    private String userIDCard;
    private String userIDCardA;
    private String userIDCardB;
    /**
     * The state code and truthStateStr are set separately; neither setter updates the other.
     */
    private int truthState;
    private String truthStateStr;

    public int getTruthId() {
        return truthId;
    }

    public void setTruthId(int truthId) {
        this.truthId = truthId;
    }

    public String getUserTruthName() {
        return userTruthName;
    }

    public void setUserTruthName(String userTruthName) {
        this.userTruthName = userTruthName;
    }

    public int getTruthState() {
        return truthState;
    }

    public void setTruthState(int truthState) {
        this.truthState = truthState;
    }

    public String getTruthStateStr() {
        return truthStateStr;
    }

    public void setTruthStateStr(String truthStateStr) {
        this.truthStateStr = truthStateStr;
    }

    public String getUserIDCardB() {
        return userIDCardB;
    }

    /**
     * Both Url getters build the result on each call from the fixed server prefix and the stored
     * path; a null path gives the prefix followed by the text "null".
     */
    public String getUserIDCardBUrl() {
        return "http://203.0.113.10/app_server/" + userIDCardB;
    }

    public void setUserIDCardB(String userIDCardB) {
        this.userIDCardB = userIDCardB;
    }

    public String getUserIDCardA() {
        return userIDCardA;
    }

    /**
     * Same rule as getUserIDCardBUrl, applied to the A image path.
     */
    public String getUserIDCardAUrl() {
        return "http://203.0.113.10/app_server/" + userIDCardA;
    }

    public void setUserIDCardA(String userIDCardA) {
        this.userIDCardA = userIDCardA;
    }

    public String getTruthDateTime() {
        return truthDateTime;
    }

    public void setTruthDateTime(String truthDateTime) {
        this.truthDateTime = truthDateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserIDCard() {
        return userIDCard;
    }

    public void setUserIDCard(String userIDCard) {
        this.userIDCard = userIDCard;
    }
}
