/*
 * Holds one money record: its id, codes, amount, details, flow type and time, plus the owning
 * user's id and code. Every accessor reads or writes a single field directly, so nothing is
 * checked or computed. The class keeps no links between its fields.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class ProfitRecordEntity implements Serializable {

    private int recordId;
    private String recordLayerCode;
    private String recordOrderCode;
    /**
     * Stored as a double, so an amount such as 0.1 is a binary approximation. Sums over many
     * records can drift by tiny fractions and should be rounded before display or comparison.
     */
    private double recordMoney;
    private String recordDetails;
    /**
     * Kept separately from recordOrderCode, and neither setter touches the other field.
     */
    private String orderCode;
    private String flowTypeStr;
    private String recordDateTime;
    private int userId;
    private String recordData;
    private String userCode;
    /**
     * Numeric flow type kept apart from flowTypeStr. setFlowType does not update the text, so the
     * two agree only if whoever fills the object sets both.
     */
    private int flowType;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getRecordLayerCode() {
        return recordLayerCode;
    }

    public void setRecordLayerCode(String recordLayerCode) {
        this.recordLayerCode = recordLayerCode;
    }

    public String getRecordOrderCode() {
        return recordOrderCode;
    }

    public void setRecordOrderCode(String recordOrderCode) {
        this.recordOrderCode = recordOrderCode;
    }

    public double getRecordMoney() {
        return recordMoney;
    }

    public void setRecordMoney(double recordMoney) {
        this.recordMoney = recordMoney;
    }

    public String getRecordDetails() {
        return recordDetails;
    }

    public void setRecordDetails(String recordDetails) {
        this.recordDetails = recordDetails;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getFlowTypeStr() {
        return flowTypeStr;
    }

    public void setFlowTypeStr(String flowTypeStr) {
        this.flowTypeStr = flowTypeStr;
    }

    public String getRecordDateTime() {
        return recordDateTime;
    }

    public void setRecordDateTime(String recordDateTime) {
        this.recordDateTime = recordDateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRecordData() {
        return recordData;
    }

    public void setRecordData(String recordData) {
        this.recordData = recordData;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }
}
