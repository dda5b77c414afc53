package com.bravivio.android.base.views.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.listener.PageDataCallBack;

/**
 * A paged list that the user can pull down. Pulling reloads page 1; with PageDirection.TOP (a chat,
 * whose older rows are at the top) it asks for the next older page instead. A view of its own can
 * stand in for the rows while the list is empty.
 */
public class BravivioSwipeRefreshRecyclerView<T> extends BravivioRecyclerView<T> {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private PageDirection pageDirection = PageDirection.BOTTOM;
    private boolean autoHeight;
    private LinearLayout noData;
    private boolean answered;

    public BravivioSwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public BravivioSwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The parent's recyclerView is taken out first because a view can have only one parent,
        // and addView below would throw otherwise. Inside the SwipeRefreshLayout, the pull gesture
        // wraps the rows.
        removeView(recyclerView);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener there is nothing to load, so the spinner is stopped here at
                // once.
                if (listener == null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (pageDirection == PageDirection.TOP) {
                    // When no older page is left, no load is started, so the spinner must be
                    // stopped here.
                    if (hasMore()) {
                        loadData(getNextPage());
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    loadData(1);
                }
            }
        });
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * The callback through which rows can be put into the list at any time (appendData).
     */
    public PageDataCallBack<T> getPageDataCallBack() {
        return getCallBack();
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    /**
     * When the parent leaves the height open, the list is only as tall as its rows.
     */
    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
        requestLayout();
    }

    /**
     * Which end of the list the pull gesture loads: BOTTOM reloads page 1, TOP asks for the next
     * older page.
     */
    public void setPageDirection(PageDirection pageDirection) {
        this.pageDirection = pageDirection;
    }

    /**
     * Sets the text and image shown while the list is empty.
     */
    public void setNoData(String text, int imageRes) {
        if (noData == null) {
            Context context = getContext();
            noData = new LinearLayout(context);
            noData.setOrientation(LinearLayout.VERTICAL);
            noData.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(context);
            noData.addView(image, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = gap;
            noData.addView(textView, textParams);
            addView(noData, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Child 0 is the image and child 1 the text, in the order they were added above.
        ImageView image = (ImageView) noData.getChildAt(0);
        // An imageRes of 0 means no image. GONE takes no space, so the text sits alone in the
        // middle.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        ((TextView) noData.getChildAt(1)).setText(text);
        // The visibility rule is applied at once, so a setNoData call after an empty load shows
        // the view straight away.
        showNoData();
    }

    /**
     * The view shown while the list is empty, or null before setNoData.
     */
    public View getNoData() {
        return noData;
    }

    /**
     * Redraws the row of this item.
     */
    public void notifyItemChanged(T item, int viewType) {
        changeItem(item, viewType);
    }

    /**
     * Takes this item's row out of the list.
     */
    public void notifyItemRemoved(T item, int viewType) {
        removeItem(item, viewType);
    }

    /**
     * Takes out the row at this index of the data; an index outside the data does nothing.
     */
    public void notifyItemRemoved(int position, int viewType) {
        // A position outside the data is ignored rather than throwing.
        if (position >= 0 && position < data.size()) {
            removeItem(data.get(position), viewType);
        }
    }

    @Override
    protected void onLoaded() {
        // answered is never cleared once set. Before the first load it keeps an empty list from
        // showing the empty view.
        answered = true;
        swipeRefreshLayout.setRefreshing(false);
        showNoData();
    }

    @Override
    protected void onDataChanged() {
        showNoData();
    }

    private void showNoData() {
        if (noData != null) {
            // The view is visible only after a load has answered and the data is empty. In every
            // other case it is GONE.
            noData.setVisibility(answered && data.isEmpty() ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height is fixed by the parent, so autoHeight changes nothing then.
        if (autoHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Math.max clamps to 0 when the horizontal padding is wider than the given width.
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int available = MeasureSpec.getSize(heightMeasureSpec);
            // UNSPECIFIED lets the rows take their full height. AT_MOST caps them at the space
            // left after padding, e.g. 800 with 16 top and 16 bottom gives at most 768.
            int rowsSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, available - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
            recyclerView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), rowsSpec);
            int height = recyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // The children are measured again with the rows' height fixed. For example, rows of
            // 300 with padding 16 + 16 give exactly 332.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
