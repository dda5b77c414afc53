/*
 * Carries one cached server answer as six plain values. The constructor sets them together and
 * setters change them one by one. Nothing here checks or derives any value, so every rule about
 * ids, tags, keys, validity or time belongs to the code that stores and reads these objects.
 */
package com.bravivio.android.base.entity.dao;

/**
 * A kept answer of the server: the request that asked for it and its text.
 */
public class AppCacheEntity {

    private long cacheId;
    private String cacheTag;
    private String cacheKey;
    /**
     * The answer's text is held as one string, exactly as given to the constructor or setter.
     */
    private String cacheContent;
    private long validate;
    private long time;

    public AppCacheEntity(long cacheId, String cacheTag, String cacheKey, String cacheContent, long validate, long time) {
        this.cacheId = cacheId;
        this.cacheTag = cacheTag;
        this.cacheKey = cacheKey;
        this.cacheContent = cacheContent;
        this.validate = validate;
        this.time = time;
    }

    public long getCacheId() {
        return cacheId;
    }

    public void setCacheId(long cacheId) {
        this.cacheId = cacheId;
    }

    public String getCacheTag() {
        return cacheTag;
    }

    public void setCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheContent() {
        return cacheContent;
    }

    public void setCacheContent(String cacheContent) {
        this.cacheContent = cacheContent;
    }

    public long getValidate() {
        return validate;
    }

    public void setValidate(long validate) {
        this.validate = validate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
