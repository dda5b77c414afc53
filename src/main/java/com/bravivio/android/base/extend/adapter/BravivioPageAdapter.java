package com.bravivio.android.base.extend.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over a list of views, one page each; after changing getItems(), call
 * notifyDataSetChanged.
 */
public class BravivioPageAdapter extends PagerAdapter {

    private final List<View> items = new ArrayList<>();

    public List<View> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position);
        // A view can have only one parent. Detaching it from an earlier container first keeps
        // addView from throwing IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A page keeps its place while its view is still in the list.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = items.indexOf(object);
        // POSITION_NONE makes the pager destroy a page whose view has left the list. A view still
        // in the list moves to its new index.
        return index < 0 ? POSITION_NONE : index;
    }
}
