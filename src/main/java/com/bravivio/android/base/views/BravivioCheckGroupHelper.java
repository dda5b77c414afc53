/*
 * Keeps each child's check state in its selected flag, so the helper holds only the multi-check
 * flag. The click handlers read that flag at each tap, so changing it after bind still takes
 * effect. Create the helper with newInstance, optionally call setMultiCheck, then bind a group.
 */
package com.bravivio.android.base.views;

import android.view.View;
import android.view.ViewGroup;

import com.bravivio.android.base.listener.OnBravivioCheckListener;

import java.util.Arrays;
import java.util.List;

/**
 * Makes the children of a group checkable: a tap checks or unchecks a child (selected state) and
 * tells the listener, as binding does for the children checked at first; without multi-check,
 * checking one unchecks the others.
 */
public class BravivioCheckGroupHelper {

    /**
     * False by default, so a new helper allows one check at a time.
     */
    private boolean multiCheck;

    public static BravivioCheckGroupHelper newInstance() {
        return new BravivioCheckGroupHelper();
    }

    public BravivioCheckGroupHelper setMultiCheck(boolean multiCheck) {
        this.multiCheck = multiCheck;
        return this;
    }

    public void bind(final ViewGroup group, final OnBravivioCheckListener listener, Integer... checkedIndexes) {
        // An index beyond the children never matches any child and is ignored.
        List<Integer> checked = Arrays.asList(checkedIndexes);
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            // Children checked here skip the single-check clearing, so with several indexes all of
            // them start checked.
            if (checked.contains(i)) {
                child.setSelected(true);
                listener.onCheckedView(group, child);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a checked child only unchecks it, even in single-check mode, so the
                    // group can end with nothing checked.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        listener.onUnCheckView(group, v);
                        return;
                    }
                    // Every other checked child is unchecked and reported before the tapped one is
                    // checked, so the listener hears the unchecks first; the tapped child is not
                    // selected yet, so the loop leaves it alone.
                    if (!multiCheck) {
                        for (int j = 0; j < group.getChildCount(); j++) {
                            View other = group.getChildAt(j);
                            if (other.isSelected()) {
                                other.setSelected(false);
                                listener.onUnCheckView(group, other);
                            }
                        }
                    }
                    v.setSelected(true);
                    listener.onCheckedView(group, v);
                }
            });
        }
    }
}
