package com.bravivio.android.base.entity.share;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * What a share shows and sends; the subclasses carry the content of each share type.
 */
public class ShareEntity implements Serializable {

    public enum ShareTypeEnum {
        TEXT, IMAGE, VOICE, WEB, VIDEO
    }

    /**
     * Only the subclass constructors set this, and it has no setter. A plain ShareEntity keeps it
     * null.
     */
    protected ShareTypeEnum shareType;
    /**
     * Starts true, so content counts as shareable until setDoShare(false) is called.
     */
    private boolean doShare = true;
    private String title;
    private String content;
    private String url;
    private String thumbUrl;

    public ShareTypeEnum getShareType() {
        return shareType;
    }

    /**
     * False when the content may not be shared outside the app.
     */
    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * fastjson writes the getter properties of the runtime class, so a subclass's own field such
     * as imageUrl is included. Null values are left out.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }
}
