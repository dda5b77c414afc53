/*
 * Holds one contact record: the two user ids pUserId and sUserId, a mark name and its letter, a
 * group id, and a state code with its display text, each with plain accessors.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class ContactEntity implements Serializable {
    /**
     * The getters and setters spell these as getSUserId and getPUserId, with a capital S and P,
     * not as the field names.
     */
    private int sUserId;
    private String markName;
    private int groupId;
    private int pUserId;
    private int contactId;
    /**
     * contactState and contactStateStr are set separately and are not kept in step here.
     */
    private int contactState;
    /**
     * checkMessage is typed Object, so readers must check the type before use.
     */
    private Object checkMessage;
    private String contactStateStr;
    private String contactDateTime;
    /**
     * markNameLetter is stored as given; nothing here derives it from markName, so a caller that
     * changes the name must update both.
     */
    private String markNameLetter;

    public Object getCheckMessage() {
        return checkMessage;
    }

    public void setCheckMessage(Object checkMessage) {
        this.checkMessage = checkMessage;
    }

    public int getContactState() {
        return contactState;
    }

    public void setContactState(int contactState) {
        this.contactState = contactState;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getSUserId() {
        return sUserId;
    }

    public void setSUserId(int sUserId) {
        this.sUserId = sUserId;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPUserId() {
        return pUserId;
    }

    public void setPUserId(int pUserId) {
        this.pUserId = pUserId;
    }

    public String getContactStateStr() {
        return contactStateStr;
    }

    public void setContactStateStr(String contactStateStr) {
        this.contactStateStr = contactStateStr;
    }

    public String getContactDateTime() {
        return contactDateTime;
    }

    public void setContactDateTime(String contactDateTime) {
        this.contactDateTime = contactDateTime;
    }

    public String getMarkNameLetter() {
        return markNameLetter;
    }

    public void setMarkNameLetter(String markNameLetter) {
        this.markNameLetter = markNameLetter;
    }
}
