/*
 * Issues JPush tag and alias requests, giving each a fresh sequence number and recording the
 * operation name under it, plus the callback for getAllTags. BaseJPushTagReceiver passes results
 * back to the package-private result methods, which look up the operation by sequence. On success,
 * tags go to a getAllTags callback and the result is logged. A failure whose code is in redoError
 * is retried after ten seconds on a Handler, and other failures are only logged. A retry calls the
 * public method again, so it gets a new sequence and can itself be retried.
 */
package com.bravivio.base.push.receiver;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class JPushTagAliasUtils {

    /**
     * Subclass and override onReturnAllTags to receive the tags from getAllTags; the default does
     * nothing.
     */
    public static abstract class TagAlisCallBack {

        public void onReturnAllTags(Set<String> tags) {

        }

    }

    private static JPushTagAliasUtils pushTagAliasUtils;
    private Context context;
    /**
     * Static and incremented before each request, so the first request uses 2.
     */
    private static int sequence = 1;
    /**
     * Bound to the looper of the thread that first calls getInstance, where retries then run; that
     * thread needs a Looper.
     */
    private Handler handler = new Handler();

    /**
     * Keyed by sequence; entries stay after a result arrives, and retries read them back.
     */
    private Map<Integer, TagAlisCallBack> tagAlisCallBackMap = new HashMap<>();
    private Map<Integer, String> actionMap = new HashMap<>();
    /**
     * Result codes that trigger a retry; any other non-zero code is only logged.
     */
    private int[] redoError = new int[]{6000, 6002, 6014, 6021, 6022};
    private int redoDuration = 1000 * 10;
    /**
     * Holds the pending retry for each failed sequence, so a repeated result for the same sequence
     * cancels the earlier retry.
     */
    private Map<Integer, Runnable> redoRunMap = new HashMap<>();
    private static String code = "BravivioPushUtils";

    /**
     * The context is stored only when the instance is first created; later arguments are ignored.
     */
    public static JPushTagAliasUtils getInstance(Context context) {
        if (pushTagAliasUtils == null) {
            pushTagAliasUtils = new JPushTagAliasUtils();
            pushTagAliasUtils.context = context;
        }
        return pushTagAliasUtils;
    }

    private Set<String> asSet(String... tags) {
        Set<String> sets = new HashSet<>();
        for (String tag : tags) {
            sets.add(tag);
        }
        return sets;
    }

    public void getAllTags(TagAlisCallBack callBack) {
        // The maps are filled after the request is sent, keyed by the same sequence the result
        // will carry.
        sequence++;
        JPushInterface.getAllTags(context, sequence);
        actionMap.put(sequence, "getAllTags");
        tagAlisCallBackMap.put(sequence, callBack);
    }

    public void setTags(String... tags) {
        setTags(asSet(tags));
    }

    public void setTags(Set tags) {
        // Invalid tags are dropped before sending, and the remaining set replaces the server's
        // tags.
        tags = JPushInterface.filterValidTags(tags);
        sequence++;
        JPushInterface.setTags(context, sequence, tags);
        actionMap.put(sequence, "setTags");
    }

    public void addTags(String... tags) {
        addTags(asSet(tags));
    }

    public void addTags(Set tags) {
        tags = JPushInterface.filterValidTags(tags);
        sequence++;
        JPushInterface.addTags(context, sequence, tags);
        actionMap.put(sequence, "addTags");
    }

    public void removeTags(String... tags) {
        removeTags(asSet(tags));
    }

    public void removeTags(Set tags) {
        tags = JPushInterface.filterValidTags(tags);
        sequence++;
        JPushInterface.deleteTags(context, sequence, tags);
        actionMap.put(sequence, "removeTags");
    }

    public void setAlias(String alias) {
        sequence++;
        JPushInterface.setAlias(context, sequence, alias);
        actionMap.put(sequence, "setAlias");
    }

    /**
     * Example: a setTags result with sequence 5 and code 6002 schedules setTags with the result's
     * tags 10 s later, which sends as sequence 6; if that also fails with a listed code, the cycle
     * repeats.
     */
    private boolean checkRedo(final JPushMessage jPushMessage) {
        int errorCode = jPushMessage.getErrorCode();
        if (ArrayUtils.contains(redoError, errorCode)) {
            Log.d("STAG", "极光操作需要重试" + actionMap.get(jPushMessage.getSequence()) + "，将在" + (redoDuration / 1000) + "秒后重试，请稍后！" + jPushMessage.toString());
            if (redoRunMap.containsKey(jPushMessage.getSequence())) {
                handler.removeCallbacks(redoRunMap.get(jPushMessage.getSequence()));
            }
            Runnable redoTask = new Runnable() {
                @Override
                public void run() {
                    int jPushSequence = jPushMessage.getSequence();
                    String action = actionMap.get(jPushSequence);
                    Log.d("STAG", "开始极光重试操作：" + action);
                    if (action.equals("getAllTags")) {
                        getAllTags(tagAlisCallBackMap.get(jPushSequence));
                    } else if (action.equals("setTags")) {
                        // Retries reuse the tags or alias echoed in the result, not the original
                        // arguments.
                        setTags(jPushMessage.getTags());
                    } else if (action.equals("addTags")) {
                        addTags(jPushMessage.getTags());
                    } else if (action.equals("removeTags")) {
                        removeTags(jPushMessage.getTags());
                    } else if (action.equals("setAlias")) {
                        setAlias(jPushMessage.getAlias());
                    }
                }
            };
            handler.postDelayed(redoTask, redoDuration);
            redoRunMap.put(jPushMessage.getSequence(), redoTask);
            return true;
        }
        return false;
    }

    void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Sequences not issued by this helper, such as the clock-based ones from PHConfig, find no
        // action and are ignored.
        String action = actionMap.get(jPushMessage.getSequence());
        if (StringUtils.isEmpty(action))
            return;
        if (jPushMessage.getErrorCode() == 0) {
            if (action.equals("getAllTags")) {
                TagAlisCallBack tagAlisCallBack = tagAlisCallBackMap.get(jPushMessage.getSequence());
                tagAlisCallBack.onReturnAllTags(jPushMessage.getTags());
            }
            Log.d("STAG", action + "操作成功！" + jPushMessage.toString());
        } else {
            if (!checkRedo(jPushMessage)) {
                Log.d("STAG", action + "操作失败！" + jPushMessage.toString());
            }
        }
    }

    void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        String action = actionMap.get(jPushMessage.getSequence());
        if (StringUtils.isEmpty(action))
            return;
        if (jPushMessage.getErrorCode() == 0) {
            Log.d("STAG", action + "操作成功！" + jPushMessage.toString());
        } else {
            if (!checkRedo(jPushMessage)) {
                Log.d("STAG", action + "操作失败！" + jPushMessage.toString());
            }
        }
    }

    void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        String action = actionMap.get(jPushMessage.getSequence());
        if (StringUtils.isEmpty(action))
            return;
        if (jPushMessage.getErrorCode() == 0) {
            Log.d("STAG", action + "操作成功！" + jPushMessage.toString());
        } else {
            if (!checkRedo(jPushMessage)) {
                Log.d("STAG", action + "操作失败！" + jPushMessage.toString());
            }
        }
    }

}
