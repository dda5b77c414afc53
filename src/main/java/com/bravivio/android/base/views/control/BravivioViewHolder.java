/*
 * Wraps one item view so adapter code can find its child views by id, fill them and wire
 * listeners, and it also stores the RecyclerView bookkeeping for that item: adapter, position, the
 * wrapped holder, the sticky flag and key, and a fix index. Child lookups go through one id-keyed
 * map, so each id is searched in the view tree at most once. Image helpers funnel into a single
 * Glide call that uses the holder's context and skip-memory-cache flag. Instances come only from
 * build, which sets both the view and the context before any other call.
 */
package com.bravivio.android.base.views.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.extend.glide.GlideApp;

import java.util.HashMap;

/**
 * adapter holder
 */

public class BravivioViewHolder {

    /**
     * isSticky and stickyKey are written together by setSticky; only setStickyKey changes the key
     * alone.
     */
    private boolean isSticky;
    private String stickyKey;
    private RecyclerView.ViewHolder superHolder;
    private RecyclerView.Adapter adapter;
    private int adapterPosition;
    private int fixIndex;

    private BravivioViewHolder() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance; the context it
     * copies from the view is what displayImage later passes to Glide.
     */
    public static BravivioViewHolder build(View view) {
        BravivioViewHolder h = new BravivioViewHolder();
        h.setView(view);
        h.context = view.getContext();
        return h;
    }

    private View view;
    private boolean skipMemoryCache;
    public Context context;

    public View getItemView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Shared cache for getView, findViewById and getViewById. A null lookup result is stored too,
     * so a missing id is searched once and then returns null straight from the map. The map is not
     * cleared by setView, so ids looked up before a later setView keep returning children of the
     * earlier root.
     */
    private HashMap<Integer, View> views = new HashMap<>();

    /**
     * 等同于findViewById
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T> T getView(int id) {
        if (!views.containsKey(id)) {
            views.put(id, this.view.findViewById(id));
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller assigns the result, not here.
        return (T) views.get(id);
    }


    /**
     * 同时兼容
     *
     * @param pair
     * @param <T>
     * @return
     */
    public <T> T findViewById(int pair) {
        if (!views.containsKey(pair)) {
            views.put(pair, this.view.findViewById(pair));
        }
        return (T) views.get(pair);
    }

    /**
     * 获取控件
     *
     * @param id
     * @return
     */
    public View getViewById(int id) {
        if (!views.containsKey(id)) {
            views.put(id, this.view.findViewById(id));
        }
        return views.get(id);
    }

    /**
     * 设置文本
     *
     * @param id
     * @param text
     * @return
     */
    public TextView setTextView(int id, Object text) {
        TextView textView = getView(id);
        // Null text or a missing view leaves the view unchanged, and the possibly null TextView is
        // still returned.
        if (text != null && textView != null) {
            if (text instanceof CharSequence) {
                textView.setText((CharSequence) text);
            } else {
                textView.setText(Html.fromHtml(text + ""));
            }
        }
        return textView;
    }

    /**
     * 设置图片
     *
     * @param id
     * @param url
     */
    public ImageView displayImage(int id, String url) {
        // A value of -1 means "not given": -1 for the default image selects
        // AConfig.getDefaultImage(), and -1 for width and height skips the size override.
        return displayImage(id, url, -1, -1, -1);
    }

    /**
     * 显示图片
     *
     * @param id
     * @param url
     * @param defaultImg 默认图片，0为不设置 不填使用系统默认
     */
    public ImageView displayImage(int id, String url, int defaultImg) {
        return displayImage(id, url, defaultImg, -1, -1);
    }

    /**
     * 显示图片  可以自定义显示宽高
     *
     * @param id
     * @param url
     * @param width
     * @param height
     * @return
     */
    public ImageView displayImage(int id, String url, int width, int height) {
        return displayImage(id, url, -1, width, height);
    }

    public ImageView displayImage(ImageView imageView, String url) {
        return displayImage(imageView, url, -1, -1, -1);
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param url
     * @param defaultImg 默认图片，0为不设置 不填使用系统默认
     * @param width      为0为不设置 不填使用系统默认
     * @return
     */
    public ImageView displayImage(ImageView imageView, String url, int defaultImg, int width, int height) {

        // Only -1 is swapped for the configured default image; every other value, including 0, is
        // passed as given to placeholder, error and fallback.
        if (defaultImg == -1) {
            defaultImg = AConfig.getDefaultImage();
        }
        RequestOptions requestOptions = new RequestOptions();
        // The override needs both sides positive; for example, width 200 with height 0 loads at
        // Glide's own size.
        if (width > 0 && height > 0) {
            requestOptions = requestOptions.override(width, height);
        }
        // The application context keeps the request from being bound to an Activity or Fragment
        // lifecycle. The same drawable covers loading, load failure and a null url, and
        // skipMemoryCache takes whatever the holder's flag is at this moment.
        GlideApp.with(context.getApplicationContext()).load(url).dontAnimate().skipMemoryCache(skipMemoryCache).placeholder(defaultImg).error(defaultImg).fallback(defaultImg).apply(requestOptions).into(imageView);
        return imageView;
    }

    /**
     * 显示图片
     *
     * @param id
     * @param url
     * @param defaultImg 默认图片，0为不设置 不填使用系统默认
     * @param width      为-1为不设置 不填使用系统默认
     * @return
     */
    public ImageView displayImage(int id, String url, int defaultImg, int width, int height) {
        ImageView imageView = getView(id);
        // No Glide request is started when the id is not found in the item view.
        if (imageView == null) {
            return null;
        }
        return displayImage(imageView, url, defaultImg, width, height);
    }

    /**
     * 等同于displayImage(id, url)，内部使用了Glide
     *
     * @param id
     * @param url
     * @return
     */
    public ImageView displayImage2(int id, String url) {
        return displayImage(id, url);
    }

    /**
     * @param id
     * @param url
     * @param defaultImg 默认图片
     * @return
     */
    public ImageView displayImage2(int id, String url, int defaultImg) {
        return displayImage(id, url, defaultImg);
    }

    /**
     * 更新图片资源
     *
     * @param id
     * @param resId
     * @return
     */
    public ImageView displayImage(int id, int resId) {
        ImageView imageView = getView(id);
        if (imageView == null) {
            return null;
        }
        // The resource is set directly on the view without going through Glide, so no placeholder
        // or cache options apply.
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * 控件点击监听
     *
     * @param id
     * @param onClickListener
     */
    public View onClick(int id, View.OnClickListener onClickListener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
        return view;
    }

    /**
     * 控件长按件监听
     *
     * @param id
     * @param onClickListener
     */
    public BravivioViewHolder onLongClick(int id, View.OnLongClickListener onClickListener) {
        View view = getView(id);
        if (view != null) {
            view.setOnLongClickListener(onClickListener);
        }
        // Unlike onClick, which returns the view, this returns the holder so calls can be chained.
        return this;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public int getFixIndex() {
        return fixIndex;
    }

    public void setFixIndex(int fixIndex) {
        this.fixIndex = fixIndex;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public BravivioViewHolder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public BravivioViewHolder setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
        return this;
    }

    public RecyclerView.ViewHolder getSuperHolder() {
        return superHolder;
    }

    public BravivioViewHolder setSuperHolder(RecyclerView.ViewHolder superHolder) {
        this.superHolder = superHolder;
        return this;
    }

    public BravivioViewHolder setSticky(boolean isSticky) {
        // With no key given, the current time in milliseconds, as a string, becomes the key.
        return setSticky(System.currentTimeMillis() + "", isSticky);
    }

    public BravivioViewHolder setSticky(String stickyKey, boolean isSticky) {
        this.isSticky = isSticky;
        this.stickyKey = stickyKey;
        return this;
    }

    public <T> T setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return (T) view;
    }

    public void hideItemView() {
        // The cast needs the item's layout params to be RecyclerView.LayoutParams. Making the view
        // GONE and giving it zero size removes the space the item takes in the list.
        RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) view.getLayoutParams());
        view.setVisibility(View.GONE);
        layoutParams.height = 0;
        layoutParams.width = 0;
        view.setLayoutParams(layoutParams);
    }

    public void showItemView() {
        RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) view.getLayoutParams());
        // These fixed values are restored instead of whatever size the item had before
        // hideItemView.
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        view.setVisibility(View.VISIBLE);
        view.setLayoutParams(layoutParams);
    }

    public String getStickyKey() {
        return stickyKey;
    }

    public void setStickyKey(String stickyKey) {
        this.stickyKey = stickyKey;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        // This affects only image loads started after the call.
        this.skipMemoryCache = skipMemoryCache;
    }
}
