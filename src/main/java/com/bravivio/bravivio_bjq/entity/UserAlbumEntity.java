/*
 * Holds one album image of a user with its id, time and visibility flag. It builds the image's
 * full URL from the stored path on request.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class UserAlbumEntity implements Serializable {

    /**
     * The accessors isShow and setShow expose this field as a bean property named show, not
     * isShow.
     */
    private boolean isShow;
    private String albumDateTime;
    private int albumId;
    private String albumImage;
    private int userId;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getAlbumDateTime() {
        return albumDateTime;
    }

    public void setAlbumDateTime(String albumDateTime) {
        this.albumDateTime = albumDateTime;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    /**
     * 获取图片路径
     */
    public String getAlbumImageUrl() {
        // Appends albumImage unchanged to a fixed server prefix on each call. An unset image
        // yields the prefix followed by "null".
        return "http://203.0.113.10/app/"+albumImage;
    }
    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
