package com.bravivio.android.base.listener;

import com.bravivio.android.base.entity.red.RedEntity;

import java.io.Serializable;

/**
 * Told when a red packet has been taken; travels inside an Intent.
 */
public interface OnBravivioRedTakeListener extends Serializable {
    /**
     * An anonymous implementation also serializes its enclosing instance, which must then be
     * serializable.
     */
    void takeSuccess(RedEntity redEntity);
}
