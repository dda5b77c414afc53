/*
 * Holds one depart entry (id, numeric type, its text form, name and time) together with a user id
 * and the have string. The accessors read and write the fields directly with no checks.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class TribeTalkEntity implements Serializable {

    private int departId;
    /**
     * An int here, unlike the Object-typed departType in ManagerEntity, so an unset value reads as
     * 0. departTypeStr is stored independently and is never derived from it.
     */
    private int departType;
    private String departName;
    private String departDateTime;
    /**
     * Kept as raw text that nothing in this class interprets.
     */
    private String have;
    private int userId;
    private String departTypeStr;

    public String getDepartTypeStr() {
        return departTypeStr;
    }

    public void setDepartTypeStr(String departTypeStr) {
        this.departTypeStr = departTypeStr;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public int getDepartType() {
        return departType;
    }

    public void setDepartType(int departType) {
        this.departType = departType;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDepartDateTime() {
        return departDateTime;
    }

    public void setDepartDateTime(String departDateTime) {
        this.departDateTime = departDateTime;
    }

    public String getHave() {
        return have;
    }

    public void setHave(String have) {
        this.have = have;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
