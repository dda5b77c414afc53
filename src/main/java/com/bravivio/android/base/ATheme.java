/*
 * Holds one shared set of three theme colors (primary, primary dark and accent) and swaps them
 * into views at runtime. init copies the context theme's own values into the defaults. Optional
 * hex overrides then take precedence in the color getters. convertThemeColor maps any color equal
 * to one of the defaults onto the current effective color, and the apply methods pass view
 * backgrounds and background tints through it. Setters return the instance cast to T so calls can
 * be chained on a subclass.
 */
package com.bravivio.android.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Description: 主题色管理类
 */
public class ATheme<T extends ATheme> {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ATheme aTheme;

    public static ATheme getInstance() {
        if (aTheme == null) {
            aTheme = new ATheme();
        }
        return aTheme;
    }

    /**
     * 初始化主题色配置信息
     */
    public T init(Context context) {
        // 获取主题
        Resources.Theme theme = context.getTheme();
        // 获取当前主题色
        TypedValue typed_attribute = new TypedValue();
        // With resolveRefs true, references are followed down to the final color value, which
        // lands in data; each attribute uses its own TypedValue.
        theme.resolveAttribute(R.attr.colorPrimary, typed_attribute, true);
        setDefaultColorPrimary(typed_attribute.data);
        // 获取当前强调色
        TypedValue accentTypedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorAccent, accentTypedValue, true);
        setDefaultColorAccent(accentTypedValue.data);
        // 获取深主题色
        TypedValue darkTypedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorPrimaryDark, darkTypedValue, true);
        setDefaultColorPrimaryDark(darkTypedValue.data);
        return (T) this;
    }


    /**
     * Optional hex overrides; null or empty means the matching default color is used instead.
     */
    protected String colorPrimaryCode;
    protected String colorPrimaryDarkCode;
    protected String colorAccentCode;
    /**
     * These stay zero until init or the setters supply them, so convertThemeColor only matches
     * real theme colors after that.
     */
    protected int defaultColorPrimary;
    protected int defaultColorAccent;
    protected int defaultColorPrimaryDark;

    public int getDefaultColorPrimary() {
        return defaultColorPrimary;
    }

    public T setDefaultColorPrimary(int defaultColorPrimary) {
        this.defaultColorPrimary = defaultColorPrimary;
        return (T) this;
    }

    public int getDefaultColorAccent() {
        return defaultColorAccent;
    }

    public T setDefaultColorAccent(int defaultColorAccent) {
        this.defaultColorAccent = defaultColorAccent;
        return (T) this;
    }

    public int getDefaultColorPrimaryDark() {
        return defaultColorPrimaryDark;
    }

    public T setDefaultColorPrimaryDark(int defaultColorPrimaryDark) {
        this.defaultColorPrimaryDark = defaultColorPrimaryDark;
        return (T) this;
    }

    /**
     * 获取主题色
     */
    public int getColorPrimary() {
        if (StringUtils.isNotEmpty(colorPrimaryCode)) {
            // Color.parseColor throws IllegalArgumentException if the stored code is not a color
            // format it recognizes.
            return Color.parseColor(colorPrimaryCode);
        }
        return getDefaultColorPrimary();
    }

    /**
     * 获取深主题色
     */
    public int getColorPrimaryDark() {
        if (StringUtils.isNotEmpty(colorPrimaryDarkCode)) {
            return Color.parseColor(colorPrimaryDarkCode);
        }
        return getDefaultColorPrimaryDark();
    }

    /**
     * 获取强调色
     */
    public int getColorAccent() {
        if (StringUtils.isNotEmpty(colorAccentCode)) {
            return Color.parseColor(colorAccentCode);
        }
        return getDefaultColorAccent();
    }

    /**
     * 获取主题色Hex值
     *
     * @return Hex值
     */
    public String getColorPrimaryCode() {
        // Returns a stored override unchanged, otherwise the default rendered as #rrggbb without
        // alpha.
        return StringUtils.isEmpty(colorPrimaryCode) ? toHexEncoding(getColorPrimary()) : colorPrimaryCode;
    }

    public T setColorPrimaryCode(String colorPrimaryCode) {
        this.colorPrimaryCode = colorPrimaryCode;
        return (T) this;
    }

    /**
     * 获取深主题色Hex值
     */
    public String getColorPrimaryDarkCode() {
        return StringUtils.isEmpty(colorPrimaryDarkCode) ? toHexEncoding(getColorPrimaryDark()) : colorPrimaryDarkCode;
    }

    public T setColorPrimaryDarkCode(String colorPrimaryDarkCode) {
        this.colorPrimaryDarkCode = colorPrimaryDarkCode;
        return (T) this;
    }

    /**
     * 获取强调色Hex值
     */
    public String getColorAccentCode() {
        return StringUtils.isEmpty(colorAccentCode) ? toHexEncoding(getColorAccent()) : colorAccentCode;
    }

    public ATheme setColorAccentCode(String colorAccentCode) {
        this.colorAccentCode = colorAccentCode;
        return this;
    }

    /**
     * 根据主题色，设置相关联的颜色
     */
    public int convertThemeColor(int themeColor) {
        // Checked in this order, so if two defaults share one value, primary wins: with primary
        // and accent both 0xFF3F51B5, that color maps to getColorPrimary.
        if (themeColor == getDefaultColorPrimary()) {
            return getColorPrimary();
        } else if (themeColor == getDefaultColorAccent()) {
            return getColorAccent();
        } else if (themeColor == getDefaultColorPrimaryDark()) {
            return getColorPrimaryDark();
        }
        // Colors that match no default pass through untouched.
        return themeColor;
    }

    /**
     * 设置View的背景颜色（如果View keyname相关联的话）
     *
     * @param view 控件
     */
    public void applyBackground(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        // Only plain color backgrounds are remapped; shapes, images and other drawables are left
        // as they are.
        if (drawable != null && drawable instanceof ColorDrawable) {
            int backgroundColor = convertThemeColor(((ColorDrawable) drawable).getColor());
            view.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 装换BgTint颜色
     */
    public void applyBackgroundTint(View view) {
        if (view == null)return;
        ColorStateList colorStateList = ViewCompat.getBackgroundTintList(view);
        if (colorStateList != null) {
            // Only the tint list's default color is converted, and the result is a single-color
            // list, so any per-state tint colors are replaced.
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(convertThemeColor(colorStateList.getDefaultColor())));
        }
    }

    /**
     * 将Color转换为Hex颜色代码
     *
     * @param color 颜色
     * @return Hex值
     */
    public static String toHexEncoding(int color) {
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        // Alpha is dropped, and each channel becomes lowercase hex padded to two digits below: for
        // 0xFF0A80FF, red 10 gives "a", padded to "0a", green gives "80" and blue "ff", so the
        // result is "#0a80ff".
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

}
