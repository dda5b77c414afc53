/*
 * Holds one gift as a serializable bean with identifier, name, image path, price and date, all set
 * and read through plain accessors.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class GiftEntity implements Serializable {
    private int giftId;
    private String giftName;
    private String giftImage;
    private double giftPrice;
    /**
     * The date is kept as an unparsed string, so no format is checked here.
     */
    private String giftDateTime;
    private int c;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    /**
     * Prepends the fixed server prefix to the stored image path on every call; a null path yields
     * the prefix followed by the text "null".
     */
    public String getGiftImageUrl() {
        return "http://203.0.113.10/app_server/" + giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public double getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(double giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getGiftDateTime() {
        return giftDateTime;
    }

    public void setGiftDateTime(String giftDateTime) {
        this.giftDateTime = giftDateTime;
    }
}
