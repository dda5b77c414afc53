/*
 * Callback for a group click, returning a boolean to the caller.
 */
package com.bravivio.bravivio_bjq.listener.easeListener;

import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;

/**
 * 群组事件
 */
public interface OnBravivioGroupListener {

    boolean onGroupClick(EChatGroupEntity chatGroupEntity);

}
