/*
 * Animation that changes no view but turns its interpolated time into a float between startValue
 * and endValue, and hands each step, with the step before it, to a ValueChange listener.
 * setStartValue also resets lastValue, so the first step is compared against the start.
 */
package com.bravivio.android.base.extend.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Runs a value from a start to an end value and reports each step.
 */
public class BravivioValueAnimation extends Animation {

    private float startValue;
    private float endValue;
    private float lastValue;
    private ValueChange valueChange;

    public void setStartValue(float startValue) {
        this.startValue = startValue;
        this.lastValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setValueChange(ValueChange valueChange) {
        this.valueChange = valueChange;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A straight line over time: with start 10 and end 30, an interpolated time of 0.25 gives
        // 10 + 20 × 0.25 = 15.
        float value = startValue + (endValue - startValue) * interpolatedTime;
        if (valueChange != null) {
            valueChange.valueChange(value, lastValue);
        }
        lastValue = value;
    }

    public interface ValueChange {
        void valueChange(float value, float lastValue);
    }
}
