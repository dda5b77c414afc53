/*
 * Holds one user's membership in a group as a Serializable subclass of BaseEntity with plain
 * accessors. The only added rule is in getUserCode, which replaces an empty code with a
 * placeholder.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.bravivio.android.base.entity.BaseEntity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class EGroupUserEntity extends BaseEntity implements Serializable {

    private int memberId;
    private String cgroupCode;
    private int userGRole;
    private int userGState;
    private String memberDateTime;
    private String userCode;
    private String userGNickName;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getCgroupCode() {
        return cgroupCode;
    }

    public void setCgroupCode(String cgroupCode) {
        this.cgroupCode = cgroupCode;
    }

    public int getUserGState() {
        return userGState;
    }

    public void setUserGState(int userGState) {
        this.userGState = userGState;
    }

    public int getUserGRole() {
        return userGRole;
    }

    public void setUserGRole(int userGRole) {
        this.userGRole = userGRole;
    }

    public String getMemberDateTime() {
        return memberDateTime;
    }

    public void setMemberDateTime(String memberDateTime) {
        this.memberDateTime = memberDateTime;
    }

    public String getUserCode() {
        // StringUtils.isEmpty treats null and the empty string alike, so either one is replaced by
        // NONE and written back into the field. Later reads and serialization then see NONE rather
        // than null. EUserEntity overrides this getter without the substitution.
        if (StringUtils.isEmpty(userCode)) userCode = "NONE";
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserGNickName() {
        return userGNickName;
    }

    public void setUserGNickName(String userGNickName) {
        this.userGNickName = userGNickName;
    }
}
