/*
 * Pairs a user's gold count with a list of sign flags, both stored and returned as given, with the
 * list returned as the same object.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;
import java.util.List;

public class UserSignEntity implements Serializable {

    private int userGold;

    /**
     * Elements are boxed Booleans, so a null entry throws NullPointerException when unboxed in a
     * condition or a boolean assignment.
     */
    private List<Boolean> userSign;

    public int getUserGold() {
        return userGold;
    }

    public void setUserGold(int userGold) {
        this.userGold = userGold;
    }

    public List<Boolean> getUserSign() {
        return userSign;
    }

    public void setUserSign(List<Boolean> userSign) {
        this.userSign = userSign;
    }

}
