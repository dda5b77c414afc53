/*
 * Serves a ViewPager from a caller-owned list of ready-made views, using each view as its own page
 * key. instantiateItem adds the view at that position to the container and returns it,
 * isViewFromObject matches by identity, and destroyItem removes the same view again.
 */
package com.bravivio.bravivio_bjq.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SplashAdapter extends PagerAdapter {
    private List<View> data;

    public SplashAdapter(List<View> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(data.get(position));
        return data.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(data.get(position));
    }
}
