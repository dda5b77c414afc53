/*
 * Holds one collection record as a Serializable bean of plain getters and setters with no logic.
 * The numeric collectionType and its String form collectionTypeStr are stored separately, so
 * changing one does not update the other.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import java.io.Serializable;

public class EMCollectionEntity implements Serializable {

    /**
     * Kept as an unparsed String; no date format is checked.
     */
    private String collectionDateTime;
    private int collectionId;
    private int userId;
    /**
     * Typed as Object, so the payload keeps whatever runtime type it was set with, and callers
     * must check or cast it.
     */
    private Object collectionData;
    private String targetUserCode;
    private int collectionType;
    private String collectionTypeStr;

    public String getCollectionTypeStr() {
        return collectionTypeStr;
    }

    public void setCollectionTypeStr(String collectionTypeStr) {
        this.collectionTypeStr = collectionTypeStr;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Object getCollectionData() {
        return collectionData;
    }

    public void setCollectionData(Object collectionData) {
        this.collectionData = collectionData;
    }

    public String getTargetUserCode() {
        return targetUserCode;
    }

    public void setTargetUserCode(String targetUserCode) {
        this.targetUserCode = targetUserCode;
    }

    public String getCollectionDateTime() {
        return collectionDateTime;
    }

    public void setCollectionDateTime(String collectionDateTime) {
        this.collectionDateTime = collectionDateTime;
    }

}
