/*
 * Groups two lists, allTag of AllTagEntity and userTag of UserTagEntity. The getters return the
 * stored list objects themselves, and both lists stay null until set.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;
import java.util.List;

public class TagEntity implements Serializable {

    private List<AllTagEntity> allTag;

    private List<UserTagEntity> userTag;

    public List<AllTagEntity> getAllTag() {
        return allTag;
    }

    public void setAllTag(List<AllTagEntity> allTag) {
        this.allTag = allTag;
    }

    public List<UserTagEntity> getUserTag() {
        return userTag;
    }

    public void setUserTag(List<UserTagEntity> userTag) {
        this.userTag = userTag;
    }
}
