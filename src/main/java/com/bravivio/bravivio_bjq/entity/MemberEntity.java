package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

/**
 * A user's membership and when it ends.
 */
public class MemberEntity implements Serializable {

    /**
     * Kept as the text the data gives; nothing here parses or checks it.
     */
    private String endDateTime;

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
}
