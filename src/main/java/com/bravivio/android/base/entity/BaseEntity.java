package com.bravivio.android.base.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;
import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.utils.NumberUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity whose answer fields without a property of their own are kept by name.
 */
public class BaseEntity implements ExtraProcessable, Serializable {

    private HashMap<String, Object> values = new HashMap<>();

    @Override
    public void processExtra(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Without this annotation, the map would be written out as a "values" property.
     */
    @JSONField(serialize = false)
    public Map<String, Object> getValues() {
        return values;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Non-string values are turned into text, so 12 becomes "12".
        return value == null ? null : String.valueOf(value);
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double def) {
        return values.containsKey(key) ? NumberUtils.formatToDouble(values.get(key)) : def;
    }

    /**
     * A path of the server made a full address.
     */
    public String getUrl(String key) {
        String url = getString(key);
        // Null, empty and "http" addresses come back unchanged. A leading "/" is dropped:
        // "/img/a.png" becomes mainUrl + "img/a.png".
        if (url == null || url.isEmpty() || url.startsWith("http")) {
            return url;
        }
        return BaseRequest.mainUrl + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Copies the properties of the given object, of this class or another, into this one by
     * their names, as its JSON form reads into this class (a property the source lacks gets its
     * default); names this class has no property for are kept as values.
     */
    public void fromSerializable(Serializable source) {
        if (source == null) {
            return;
        }
        // Parsing into getClass() reads the subclass's properties too.
        BaseEntity copy = JSON.parseObject(JSON.toJSONString(source), getClass());
        try {
            // The walk stops before BaseEntity, so values is never overwritten field by field. It
            // is merged below instead. For a plain BaseEntity the loop does not run.
            for (Class<?> type = getClass(); type != BaseEntity.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(this, field.get(copy));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The source's own values are added last, so for the same key they win over the values
        // read from JSON.
        values.putAll(copy.values);
        if (source instanceof BaseEntity) {
            values.putAll(((BaseEntity) source).values);
        }
    }
}
