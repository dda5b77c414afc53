package com.bravivio.android.base.entity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.utils.OKHttpUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of a request: onCallBack gets the raw "data" of the server's answer, onCallBackEntity
 * the same data converted to the type argument of the anonymous subclass (MultiData takes "data"
 * and "other").
 */
public class SimpleHttpCallBack<T> implements OKHttpUtils.HttpCallBack {

    /**
     * True while the answer comes from the local cache, before the server's answer.
     */
    public boolean isCacheData;
    /**
     * True until the subclass clears it: to act only once on a cached and a fresh answer.
     */
    public boolean flag = true;
    private Object other;

    @Override
    public void onHttpResult(boolean success, String message, Object data, Object other, boolean isCache) {
        this.isCacheData = isCache;
        // other is kept for convert, because onCallBack passes on only data.
        this.other = other;
        onCallBack(success, message, data);
    }

    public void onCallBack(boolean success, String message, Object data) {
        onCallBackEntity(success, message, convert(data));
    }

    public void onCallBackEntity(boolean success, String message, T entity) {
    }

    @SuppressWarnings("unchecked")
    private T convert(Object data) {
        // The type is read from the direct superclass. Only a subclass such as new
        // SimpleHttpCallBack<User>() {} gets converted data; otherwise the data passes through
        // uncast.
        Type superType = getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return (T) data;
        }
        Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
        try {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == MultiData.class) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                return (T) new MultiData<>(toType(data, args[0]), toType(other, args[1]));
            }
            return (T) toType(data, type);
        } catch (Exception e) {
            Log.e("SimpleHttpCallBack", "cannot read " + data + " as " + type, e);
            return null;
        }
    }

    private static Object toType(Object data, Type type) {
        if (data == null) {
            return null;
        }
        if (type == String.class) {
            // A String target gets non-string data as JSON text.
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        // Other targets are read back from JSON text.
        return JSON.parseObject(JSON.toJSONString(data), type);
    }
}
