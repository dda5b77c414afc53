/*
 * Subclasses the support ViewPager with only its two constructors and adds no behaviour of its
 * own.
 */
package com.bravivio.android.base.views.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The library's ViewPager.
 */
public class BravivioViewPager extends ViewPager {

    public BravivioViewPager(Context context) {
        super(context);
    }

    public BravivioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
