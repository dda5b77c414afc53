/*
 * Describes one face set: its grid size in rows and columns, its item list, header, code, sort
 * position and type. update copies another set's settings onto this one, and isCollectFace
 * identifies the set whose code is "CollectFace".
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EFaceEntity implements Serializable {
    private boolean isSmallFace;
    private String faceHead;
    /**
     * Starts as an empty list, so a new entity returns a non-null list until setFaceItems or
     * update assigns null.
     */
    private List<String> faceItems = new ArrayList<>();
    private int columnCount;
    private int rowCount;
    private String faceCode;
    private int sortIndex;
    // 表情类型
    private int type;

    public String getFaceHead() {
        return faceHead;
    }

    public void setFaceHead(String faceHead) {
        this.faceHead = faceHead;
    }

    public List<String> getFaceItems() {
        return faceItems;
    }

    public void setFaceItems(List<String> faceItems) {
        this.faceItems = faceItems;
    }

    public boolean isSmallFace() {
        return isSmallFace;
    }

    public void setSmallFace(boolean smallFace) {
        isSmallFace = smallFace;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }
    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Copies every field except sortIndex, so this set keeps its place in the ordering. faceItems
	 * is shared by reference, so later changes to either list show in both.
	 */
	public void update(EFaceEntity faceEntity){
        this.columnCount = faceEntity.getColumnCount();
        this.rowCount = faceEntity.getRowCount();
        this.faceCode = faceEntity.getFaceCode();
        this.faceItems = faceEntity.getFaceItems();
        this.isSmallFace = faceEntity.isSmallFace();
        this.faceHead = faceEntity.getFaceHead();
        this.type = faceEntity.getType();
    }

    public boolean isCollectFace(){
        // faceCode must be set, or the call throws NullPointerException; the match is exact and
        // case-sensitive.
        return faceCode.equals("CollectFace");
    }
}
