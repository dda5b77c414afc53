/*
 * Holds only a numeric id and a display name, with plain getters and setters and no other logic.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

/**
 * A group of the user's friends.
 */
public class GroupEntity {

    private int groupId;
    private String groupName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
