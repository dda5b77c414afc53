/*
 * Holds one group's join settings as a serializable bean: group code, a question with its answer,
 * a join type code with display text, a join fee and a date, all through plain accessors.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class JoinGroupEntity implements Serializable {
    private int configId;
    private String groupCode;
    private String questionTitle;
    /**
     * The expected answer is held as a plain string; no comparison is done here.
     */
    private String questionAnswer;
    /**
     * joinTypeStr is stored separately and is not derived from this code, so both must be set
     * together.
     */
    private int joinType;
    private String joinTypeStr;
    /**
     * The fee is a double with no sign or range check; an unset fee reads as 0.0.
     */
    private double joinMoney;
    private String configDateTime;

    public String getJoinTypeStr() {
        return joinTypeStr;
    }

    public void setJoinTypeStr(String joinTypeStr) {
        this.joinTypeStr = joinTypeStr;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public double getJoinMoney() {
        return joinMoney;
    }

    public void setJoinMoney(double joinMoney) {
        this.joinMoney = joinMoney;
    }

    public String getConfigDateTime() {
        return configDateTime;
    }

    public void setConfigDateTime(String configDateTime) {
        this.configDateTime = configDateTime;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
