/*
 * Parses a JSON string with Gson into an object holding a single cmd string, which is null when
 * the key is absent.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.google.gson.Gson;

public class EMCMDEntity {

    private String cmd;

    public static EMCMDEntity objectFromData(String str) {
        return new Gson().fromJson(str, EMCMDEntity.class);
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

}
