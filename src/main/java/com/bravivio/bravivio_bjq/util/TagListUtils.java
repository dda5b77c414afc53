/*
 * Builds small coloured chip views from lists of strings, and thumbnails for a post's files, and
 * puts them into a LinearLayout or FlexboxLayout. A single shared instance keeps the Context last
 * passed to getInstance and uses it for every inflation, so callers fetch the instance with a live
 * context before each use. Every tag method first clears its container and adds nothing for a null
 * or empty list, leaving the container as it was. In most tag methods one list position is read as
 * a gender flag: "1" shows a female icon, any other non-empty value a male one. Chip colours are
 * random per chip, except in showNeaybyTag, which uses fixed colours by position.
 */
package com.bravivio.bravivio_bjq.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class TagListUtils {
    private Context context;
    /**
     * Created lazily and kept in a static field, so it holds on to the last context given until a
     * later call replaces it.
     */
    private static TagListUtils mTagListUtils = null;

    /**
     * Creates the instance on the first call, and on every call replaces its context with the
     * given one.
     */
    public static TagListUtils getInstance(Context context) {
        if (mTagListUtils == null) {
            mTagListUtils = new TagListUtils();
        }
        mTagListUtils.context = context;
        return mTagListUtils;
    }

    /**
     * Adds at most three white-text chips, and stops at the first empty tag rather than skipping
     * it: ["a", "", "b"] shows only "a". Tags beyond the third are dropped, and there is no gender
     * position here.
     */
    public void showTag(List<String> tags, LinearLayout linearLayout) {
        if (tags != null && tags.size() > 0) {
            linearLayout.removeAllViews();
            int i = 0;
            for (String tag : tags) {
                if (StringUtils.isEmpty(tag)) {
                    return;
                }
                // i counts chips already added, so the fourth tag (i == 3) ends the method.
                if (i > 2) {
                    return;
                }
                // Inflating with a null parent drops the root's layout params from the XML, so
                // they are set in code below.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_info_tags, null);
                textView.setText(tag);
                textView.setTextSize(DensityUtils.px2sp(30));
                textView.setTextColor(Color.WHITE);
                // nextInt gives 0 to 0xfffffe, and adding 0xff000000 sets full alpha, so the
                // colour is opaque with a random RGB: 0x123456 becomes 0xff123456.
                int color = new Random().nextInt(0xffffff) + 0xff000000;
                GradientDrawable gd = new GradientDrawable();
                // GradientDrawable takes the radius in pixels, so corners are 5px on any screen
                // density.
                gd.setCornerRadius(5);
                gd.setColor(color);
                textView.setBackground(gd);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, DensityUtils.dip2px(8), 0);
                textView.setLayoutParams(layoutParams);
                linearLayout.addView(textView);
                i++;
            }
        }

    }

    /**
     * num picks the gender position: num == 0 uses index 1, any other value uses index 2. Empty
     * entries are skipped with continue, but i still counts them, so positions refer to the
     * original list. Example with num 0 and ["a", "1", "b"]: text "a", female icon, text "b".
     */
    public void showTag(List<String> tags, FlexboxLayout flexBoxLayout, int num) {
        if (tags != null && tags.size() > 0) {
            flexBoxLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                if (StringUtils.isEmpty(tags.get(i))) {
                    continue;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.item_nearby_info_tags, null);
                ImageView imgSex = view.findViewById(R.id.img_sex);
                TextView textView = view.findViewById(R.id.tv_tag);
                if (num == 0) {
                    if (i == 1) {
                        imgSex.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        // Only the exact string "1" gives the female icon; any other non-empty
                        // value gives the male icon.
                        if (tags.get(i).equals("1")) {
                            imgSex.setImageResource(R.mipmap.icon_dynamic_sex_woman);
                        } else {
                            imgSex.setImageResource(R.mipmap.icon_dynamic_sex_man);
                        }
                    } else {
                        imgSex.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(tags.get(i));
                    }
                } else {
                    if (i == 2) {
                        imgSex.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        if (tags.get(i).equals("1")) {
                            imgSex.setImageResource(R.mipmap.icon_dynamic_sex_woman);
                        } else {
                            imgSex.setImageResource(R.mipmap.icon_dynamic_sex_man);
                        }
                    } else {
                        imgSex.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(tags.get(i));
                    }
                }
                // The random colour is also drawn behind the gender icon chip.
                int color = new Random().nextInt(0xffffff) + 0xff000000;
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(5);
                gd.setColor(color);
                view.setBackground(gd);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Right and bottom margins of 8dp keep chips apart both within a row and between
                // wrapped rows.
                layoutParams.setMargins(0, 0, DensityUtils.dip2px(8), DensityUtils.dip2px(8));
                view.setLayoutParams(layoutParams);
                flexBoxLayout.addView(view);
            }
        }
    }

    /**
     * Works like the FlexboxLayout showTag with num 0, always reading index 1 as the gender flag,
     * but uses 5dp gaps.
     */
    public void showDynamicTag(List<String> tags, FlexboxLayout flexBoxLayout) {
        if (tags != null && tags.size() > 0) {
            flexBoxLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                if (StringUtils.isEmpty(tags.get(i))) {
                    continue;
                }
                // The cast needs the inflated layout's root to be a LinearLayout, or it throws
                // ClassCastException.
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_nearby_info_tags, null);
                ImageView imgSex = view.findViewById(R.id.img_sex);
                TextView textView = view.findViewById(R.id.tv_tag);
                if (i == 1) {
                    textView.setVisibility(View.GONE);
                    imgSex.setVisibility(View.VISIBLE);
                    if (tags.get(i).equals("1")) {
                        imgSex.setImageResource(R.mipmap.icon_dynamic_sex_woman);
                    } else {
                        imgSex.setImageResource(R.mipmap.icon_dynamic_sex_man);
                    }
                } else {
                    textView.setVisibility(View.VISIBLE);
                    imgSex.setVisibility(View.GONE);
                    textView.setText(tags.get(i));
                }
                int color = new Random().nextInt(0xffffff) + 0xff000000;
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(5);
                gd.setColor(color);
                view.setBackground(gd);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0,  DensityUtils.dip2px(5), DensityUtils.dip2px(5));
                view.setLayoutParams(layoutParams);
                flexBoxLayout.addView(view);
            }
        }
    }


    /**
     * Colours chips by position instead of at random: index 0 is a text chip on #fbb1b1, index 1 a
     * gender icon on #f4a874, index 2 a text chip on #f4a874, and every later index a text chip on
     * #ae5da1. The gender icons here are different image resources from those used in the other
     * tag methods.
     */
    public void showNeaybyTag(List<String> tags, LinearLayout flexBoxLayout) {
        if (tags != null && tags.size() > 0) {
            flexBoxLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                if (StringUtils.isEmpty(tags.get(i))) {
                    continue;
                }
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_nearby_info_tags, null);
                ImageView imgSex = view.findViewById(R.id.img_sex);
                TextView textView = view.findViewById(R.id.tv_tag);
                if (i == 0) {
                    textView.setVisibility(View.VISIBLE);
                    imgSex.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(tags.get(i))) {
                        continue;
                    }
                    textView.setText(tags.get(i));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(5);
                    gd.setColor(Color.parseColor("#fbb1b1"));
                    view.setBackground(gd);
                } else {
                    // As elsewhere, only "1" selects the female icon.
                    if (i == 1) {
                        textView.setVisibility(View.GONE);
                        imgSex.setVisibility(View.VISIBLE);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(5);
                        gd.setColor(Color.parseColor("#f4a874"));
                        view.setBackground(gd);
                        if (tags.get(i).equals("1")) {
                            imgSex.setImageResource(R.mipmap.icon_sex_woman);
                        } else {
                            imgSex.setImageResource(R.mipmap.icon_sex_man);
                        }
                    } else if(i == 2) {
                        imgSex.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        if (StringUtils.isEmpty(tags.get(i))) {
                            continue;
                        }
                        textView.setText(tags.get(i));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(5);
                        gd.setColor(Color.parseColor("#f4a874"));
                        view.setBackground(gd);
                    } else {
                        imgSex.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(tags.get(i));
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(5);
                        gd.setColor(Color.parseColor("#ae5da1"));
                        view.setBackground(gd);
                    }
                }

                // The 8dp right and bottom margins are applied identically at every position.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, DensityUtils.dip2px(8), DensityUtils.dip2px(8));
                view.setLayoutParams(layoutParams);
                flexBoxLayout.addView(view);
            }
        }
    }


    /**
     * Unlike the tag methods, always clears and shows the container, even for an empty list, and
     * then adds at most three file cells. Each cell loads its file's image with the logo as
     * placeholder, and a click opens the image viewer with that file's URL and the post's
     * show-big-image value.
     */
    public void showDynamicFile(final List<FileEntity> dynamicFiles, LinearLayout linearLayout, final DynamicEntity obj) {
        linearLayout.removeAllViews();
        // A feed hides the row of a post without files; a recycled row shows it again here.
        linearLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < dynamicFiles.size(); i++) {
            // The fourth file (i == 3) ends the loop, so at most three thumbnails appear.
            if (i > 2) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_image, null);
            ImageView ibPath = view.findViewById(R.id.img_path);
            ImageUtils.displayImage(ibPath, dynamicFiles.get(i).getFilePathUrl(), R.mipmap.logo);
            // The comparison is exact and case-sensitive, so only a file type of exactly ".mp4"
            // shows the video overlay.
            if (dynamicFiles.get(i).getFileType().equals(".mp4")) {
                view.findViewById(R.id.rlVideoContainer).setVisibility(View.VISIBLE);
            }
            // With a single file, the thumbnail and its video container are fixed at 100dp wide
            // instead of taking their layout width.
            if (dynamicFiles.size() == 1) {
                ViewGroup.LayoutParams params = ibPath.getLayoutParams();
                params.width = DensityUtils.dip2px(100);
                ibPath.setLayoutParams(params);
                RelativeLayout videoLayout = view.findViewById(R.id.rlVideoContainer);
                videoLayout.getLayoutParams().width = DensityUtils.dip2px(100);
                videoLayout.setLayoutParams(params);
            }
            // Zero width with weight 1 makes the cells share the row equally: two files get half
            // the row each, minus margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            int dp = DensityUtils.dip2px(10);
            // Only the first cell has no left gap; the others get 10dp. Every cell gets 10dp above
            // and below.
            layoutParams.setMargins(i == 0 ? 0 : dp, dp, 0, dp);
            view.setLayoutParams(layoutParams);
            // The listener keeps this iteration's index and reads dynamicFiles when clicked, so
            // the list must still hold that index at click time.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AIntent.startShowImage(context, dynamicFiles.get(finalI).getFilePathUrl(), obj.getShowBigImg());

                }
            });
            linearLayout.addView(view);
        }
    }

    public void showGiftList() {

    }

}
