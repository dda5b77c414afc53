/*
 * Plain Serializable bean for the other side of a conversation, so it can be passed between pages
 * in Intent extras. Apart from getters and setters, only getHeadImgUrl holds logic: it turns the
 * stored head-image value into a full address.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import java.io.Serializable;

/**
 * The other side of a conversation: a user (type 0) or a chat group (type 1), with the viewer's standing in a group.
 */
public class ETargetEntity implements Serializable {

    private String code;
    private int type;
    private String name;
    private String headImg;
    private boolean server;
    private boolean owner;
    private boolean manager;
    private boolean mute;
    private boolean removed;
    private int countUser;
    private String cgroupTruth;
    private String endDateTime;
    private String actorName;
    private String userSex;
    private String userCity;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no plain getter for the stored value; readers go through getHeadImgUrl.
     */
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isServer() {
        return server;
    }

    public void setServer(boolean server) {
        this.server = server;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public int getCountUser() {
        return countUser;
    }

    public void setCountUser(int countUser) {
        this.countUser = countUser;
    }

    public String getCgroupTruth() {
        return cgroupTruth;
    }

    public void setCgroupTruth(String cgroupTruth) {
        this.cgroupTruth = cgroupTruth;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getHeadImgUrl() {
        if (headImg == null || headImg.startsWith("http://") || headImg.startsWith("https://")) {
            return headImg;
        }
        return "http://203.0.113.10/app/" + headImg;
    }
}
