/*
 * Holds one record of yearly figures: a year label, a money amount and a count. It has plain
 * getters and setters and is Serializable so it can pass through Java serialization.
 */
package com.bravivio.base.link.entity;

import java.io.Serializable;

public class RedRecordEntity implements Serializable {
    private String doYear;
    private double doMoney;
    private int doCount;

    public String getDoYear() {
        return doYear;
    }

    public void setDoYear(String doYear) {
        this.doYear = doYear;
    }

    public double getDoMoney() {
        return doMoney;
    }

    public void setDoMoney(double doMoney) {
        this.doMoney = doMoney;
    }

    public int getDoCount() {
        return doCount;
    }

    public void setDoCount(int doCount) {
        this.doCount = doCount;
    }
}
