package com.bravivio.android.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravivio.android.base.activity.BravivioIntentBuilder;

/**
 * Base of the library's fragments: its arguments to fill before it is shown, finding views, and
 * starting screens.
 */
public class BravivioBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The arguments of the fragment, created when it has none yet; fill them before the fragment
     * is added.
     */
    public Bundle getExtras() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            // setArguments throws IllegalStateException once the fragment's state is saved.
            setArguments(arguments);
        }
        return arguments;
    }

    /**
     * A view of the fragment's layout, or null before the layout exists.
     */
    public <T extends View> T getView(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(id);
    }

    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * Starts building the Intent of that screen; startActivity() on the builder opens it.
     */
    public BravivioIntentBuilder getActivity(Class<?> activityClass) {
        // Uses Fragment.getActivity(), which is null while the fragment is detached.
        return new BravivioIntentBuilder(getActivity(), activityClass);
    }

    @Override
    public void onClick(View v) {
    }
}
