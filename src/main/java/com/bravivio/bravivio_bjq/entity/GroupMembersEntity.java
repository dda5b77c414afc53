/*
 * Bundles one group's members into two lists of GroupEntity plus a title size string, each exposed
 * through plain accessors.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;
import java.util.List;

public class GroupMembersEntity implements Serializable {

    /**
     * The two lists are independent; nothing here stops one member from appearing in both, or
     * keeps either list non-null.
     */
    private List<GroupEntity> userManage;
    private List<GroupEntity> userCommon;
    private String userTitleSize;

    public String getUserTitleSize() {
        return userTitleSize;
    }

    public void setUserTitleSize(String userTitleSize) {
        this.userTitleSize = userTitleSize;
    }

    public List<GroupEntity> getUserManage() {
        return userManage;
    }

    public void setUserManage(List<GroupEntity> userManage) {
        this.userManage = userManage;
    }

    public List<GroupEntity> getUserCommon() {
        return userCommon;
    }

    public void setUserCommon(List<GroupEntity> userCommon) {
        this.userCommon = userCommon;
    }
}
