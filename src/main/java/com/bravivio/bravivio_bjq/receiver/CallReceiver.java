/*
 * Turns an incoming call broadcast into a call screen. It reads the caller id and call type from
 * the intent, then looks up the caller's profile with EaseRequestServer.showTargets. Only when
 * that lookup calls back with data does it start the video or voice call activity, marked as an
 * incoming call. The lookup is asynchronous, so the activity starts from the callback, not from
 * onReceive itself.
 */
package com.bravivio.bravivio_bjq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.bravivio_bjq.activity.msg.BravivioCallVideoActivity;
import com.bravivio.bravivio_bjq.activity.msg.BravivioCallVoiceActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import java.util.List;

/**
 * 来电呼叫广播
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // "from" is the caller id used for the lookup and the call screen; "type" picks video or
        // voice.
        final String from = intent.getStringExtra("from");
        final String type = intent.getStringExtra("type");
        Log.d("STAG", "通话：from:" + from + "//" + type);
        // context and type are final so the asynchronous callback can still use them once
        // onReceive has returned.
        EaseRequestServer.showTargets(context, from, false, new SimpleHttpCallBack<List<ETargetEntity>>() {
            @Override
            public void onCallBackEntity(boolean status, String msg, List<ETargetEntity> entity) {
                super.onCallBackEntity(status, msg, entity);
                // A call screen opens only when the lookup succeeds with at least one entry;
                // otherwise the broadcast ends without UI. Name and head image come from the first
                // entry.
                if (status && entity.size() > 0) {
                    Log.e("call", "onCallBackEntity: " + entity.size());
                    // Comparing from the literal handles a null type, so any value other than
                    // "video", null included, opens the voice screen.
                    if ("video".equals(type)) {
                        Intent intent = new Intent(context, BravivioCallVideoActivity.class);
                        // Both branches use the extra keys declared on BravivioCallVoiceActivity,
                        // so the video screen reads the same keys.
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_CODE, from);
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_NAME, entity.get(0).getName());
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_HEAD_IMG, entity.get(0).getHeadImgUrl());
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_IS_IN_COMING_CALL, true);
                        // The receiver's context is not an Activity, and starting an activity from
                        // such a context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, BravivioCallVoiceActivity.class);
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_CODE, from);
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_NAME, entity.get(0).getName());
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_HEAD_IMG, entity.get(0).getHeadImgUrl());
                        intent.putExtra(BravivioCallVoiceActivity.EXTRA_IS_IN_COMING_CALL, true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
}
