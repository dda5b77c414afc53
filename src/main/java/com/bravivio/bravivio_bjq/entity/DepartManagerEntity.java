/*
 * Groups a single ManagerEntity in oneManager with a list of further ManagerEntity entries in
 * twoManager.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;
import java.util.List;

public class DepartManagerEntity implements Serializable {

    private ManagerEntity oneManager;
    /**
     * twoManager stays null until set, so readers must check it before iterating.
     */
    private List<ManagerEntity> twoManager;

    public ManagerEntity getOneManager() {
        return oneManager;
    }

    public void setOneManager(ManagerEntity oneManager) {
        this.oneManager = oneManager;
    }

    public List<ManagerEntity> getTwoManager() {
        return twoManager;
    }

    public void setTwoManager(List<ManagerEntity> twoManager) {
        this.twoManager = twoManager;
    }


}
