/*
 * Builds a black ViewPager with one page per path, creating each page in instantiateItem and
 * removing it in destroyItem. EXTRA_FILE_NAME, when given, supplies the names tested for ".mp4",
 * and EXTRA_THUMB_IMAGES_PATH supplies the thumbnails handed to the video view. Without names the
 * path itself is tested, and without thumbnails a null thumbnail is passed.
 */
package com.bravivio.android.base.activity.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.utils.ImageUtils;

import java.util.Arrays;

/**
 * Shows pictures full screen, one a page, starting at the first given one; a page whose file name
 * (or address) ends with ".mp4" is a video, played in the video view the app registered in AConfig.
 */
public class BravivioShowImageActivity extends Activity {

    public static final String EXTRA_FIRST_PATH = "EXTRA_FIRST_PATH";
    public static final String EXTRA_IMAGES_PATH = "EXTRA_IMAGES_PATH";
    public static final String EXTRA_THUMB_IMAGES_PATH = "EXTRA_THUMB_IMAGES_PATH";
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String first = getIntent().getStringExtra(EXTRA_FIRST_PATH);
        String[] images = getIntent().getStringArrayExtra(EXTRA_IMAGES_PATH);
        // With no list, or an empty one, the pager shows just the first path as its single page.
        final String[] paths = images == null || images.length == 0 ? new String[]{first} : images;
        final String[] thumbs = getIntent().getStringArrayExtra(EXTRA_THUMB_IMAGES_PATH);
        final String[] names = getIntent().getStringArrayExtra(EXTRA_FILE_NAME);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the page view itself, which is why destroyItem can
                // remove the object directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page;
                // Names are matched by position; a position past the end of the names array falls
                // back to the path.
                String name = names != null && position < names.length ? names[position] : paths[position];
                // A video is played only when a video view provider is registered; otherwise it is
                // shown through the image loader.
                if (name.endsWith(".mp4") && AConfig.getOnVideoViewListener() != null) {
                    page = AConfig.getOnVideoViewListener().getVideoView(container.getContext(),
                            thumbs == null ? null : thumbs[position], paths[position]);
                } else {
                    page = new ImageView(container.getContext());
                    ImageUtils.displayImage((ImageView) page, paths[position]);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page that instantiateItem added, so only the pages the pager keeps
                // stay in the container.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Opens on the first path's page; if that path is not in the list, indexOf gives -1 and
        // the pager starts at page 0.
        pager.setCurrentItem(Math.max(Arrays.asList(paths).indexOf(first), 0));
    }
}
