/*
 * Measures and places children in four equal columns of the content width. Every row is as tall as
 * the tallest child plus padding on both sides. Children marked GONE take no cell, and the rest
 * fill cells in child order, left to right and then down.
 */
package com.bravivio.android.base.views.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid of four columns, row after row, each child centred in its cell
 * with the item padding around it.
 */
public class BravivioGridPagerLayout extends ViewGroup {

    private static final int COLUMNS = 4;
    private int itemPadding;

    public BravivioGridPagerLayout(Context context) {
        super(context);
    }

    public BravivioGridPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BravivioGridPagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The space kept around each child inside its cell, in pixels.
     */
    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
        requestLayout();
    }

    private int cellWidth(int width) {
        // Integer division drops the remainder: a content width of 402 gives 100-pixel cells and
        // leaves 2 pixels unused at the right. Math.max keeps the cell at 0 when the padding
        // exceeds the width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A child may be at most the cell width less the padding on both sides, at any height; a
        // 100-pixel cell with padding 8 gives 84.
        int inner = Math.max(0, cellWidth(width) - 2 * itemPadding);
        int count = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2 * itemPadding);
            count++;
        }
        // Rounds up, so 5 visible children need 2 rows; with none, the height is only the padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // One row height serves every row, so a single tall child makes all rows that tall.
        int height = rows * rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row height is worked out again from the measured sizes, not kept from onMeasure, so
        // it matches as long as the children are not re-measured in between.
        int cell = cellWidth(r - l);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2 * itemPadding);
            }
        }
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The index counts only visible children, so a GONE child leaves no gap; the fifth
            // visible child (index 4) lands in column 0 of row 1.
            int cellLeft = getPaddingLeft() + (index % COLUMNS) * cell;
            int cellTop = getPaddingTop() + (index / COLUMNS) * rowHeight;
            int left = cellLeft + (cell - child.getMeasuredWidth()) / 2;
            int top = cellTop + (rowHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            index++;
        }
    }
}
