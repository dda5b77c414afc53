package com.bravivio.android.base.views.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.listener.OnBravivioLetterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A paged list grouped under letter headers: the items are filed under the letter the listener
 * gives them (A to Z, then "#"), each group led by a row of view type LetterView whose item is the
 * group's first item. An index of the letters along the right edge jumps to a group.
 */
public class BravivioLetterRecyclerView<T> extends BravivioRecyclerView<T> {

    /**
     * Collects every item whose letter is not A to Z.
     */
    private static final String OTHER = "#";

    private OnBravivioLetterListener<T> letterListener;
    /**
     * The rows shown: each a header (its letter's first item) or an item.
     */
    private final List<T> rowItems = new ArrayList<>();
    /**
     * Runs in step with rowItems and is true where the row is a header. A header holds the same
     * object as the item row right after it.
     */
    private final List<Boolean> rowHeaders = new ArrayList<>();
    /**
     * letters and letterRows run in step with the index's children: the i-th entry of the index
     * jumps to row letterRows.get(i).
     */
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> letterRows = new ArrayList<>();
    private final LinearLayout index;

    public BravivioLetterRecyclerView(Context context) {
        this(context, null);
    }

    public BravivioLetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        index = new LinearLayout(context);
        index.setOrientation(LinearLayout.VERTICAL);
        index.setGravity(Gravity.CENTER);
        int padding = dp(4);
        index.setPadding(padding, padding, padding, padding);
        index.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    jumpTo(event.getY());
                }
                // The touch is always consumed, so every move of one drag keeps coming to the
                // index.
                return true;
            }
        });
        // The index lies over the list at its right edge, since this view is a FrameLayout.
        addView(index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Sets the data source; page 1 is loaded as with setOnBravivioRecyclerDataListener.
     */
    public void setOnBravivioLetterListener(OnBravivioLetterListener<T> letterListener) {
        this.letterListener = letterListener;
        setOnBravivioRecyclerDataListener(letterListener);
    }

    /**
     * The header letter of an item: the first character of the listener's letter, upper-cased;
     * anything but A to Z is "#".
     */
    private String letterOf(T item) {
        String letter = letterListener == null ? null : letterListener.getLetter(item);
        if (letter == null || letter.trim().isEmpty()) {
            return OTHER;
        }
        // Example: " li" gives "L", while "3" or "é" gives "#".
        char c = Character.toUpperCase(letter.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER;
    }

    /**
     * Groups the data again under its letters, keeping the order of the items of a letter.
     */
    @Override
    protected void onDataChanged() {
        // A TreeMap keeps the groups in order from A to Z.
        TreeMap<String, List<T>> groups = new TreeMap<>();
        for (T item : data) {
            String letter = letterOf(item);
            List<T> group = groups.get(letter);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(letter, group);
            }
            group.add(item);
        }
        // "#" sorts before the letters, so its group is moved under "~", which sorts after "Z", to
        // come last.
        List<T> other = groups.remove(OTHER);
        if (other != null) {
            groups.put("~", other);
        }
        rowItems.clear();
        rowHeaders.clear();
        letters.clear();
        letterRows.clear();
        for (List<T> group : groups.values()) {
            // The letter is taken from the group's item, so the "~" group still shows as "#".
            letters.add(letterOf(group.get(0)));
            // Records the header's row; jumpTo scrolls there.
            letterRows.add(rowItems.size());
            rowItems.add(group.get(0));
            rowHeaders.add(true);
            for (T item : group) {
                rowItems.add(item);
                rowHeaders.add(false);
            }
        }
        buildIndex();
    }

    private void buildIndex() {
        index.removeAllViews();
        for (String letter : letters) {
            TextView textView = new TextView(getContext());
            textView.setText(letter);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setGravity(Gravity.CENTER);
            index.addView(textView, new LinearLayout.LayoutParams(dp(16), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The index is hidden when there is no data.
        index.setVisibility(letters.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Scrolls the list to the group of the letter under this height of the index.
     */
    private void jumpTo(float y) {
        for (int i = 0; i < index.getChildCount(); i++) {
            View child = index.getChildAt(i);
            // The first entry whose bottom lies below the touch wins. A touch above the first
            // entry goes to the first letter, and one past the last entry goes to the last letter.
            if (y < child.getBottom() || i == index.getChildCount() - 1) {
                int row = letterRows.get(i);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // A LinearLayoutManager puts the header at the top; other managers only bring it
                // into view.
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(row, 0);
                } else {
                    recyclerView.scrollToPosition(row);
                }
                return;
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected int getRowCount() {
        return rowItems.size();
    }

    @Override
    protected int getRowType(int row) {
        return rowHeaders.get(row) ? BravivioViewTypeEnum.LetterView.ordinal() : BravivioViewTypeEnum.DataView.ordinal();
    }

    /**
     * The position handed to the listener is the row's place in the list.
     */
    @Override
    protected int getRowPosition(int row) {
        // This list has no fixed rows above or below: getRowCount counts only headers and items.
        return row;
    }

    @Override
    protected T getRowItem(int row) {
        return rowItems.get(row);
    }

    @Override
    protected int getRowOfData(int dataIndex) {
        T item = data.get(dataIndex);
        for (int row = 0; row < rowItems.size(); row++) {
            // Matches by identity among item rows only, which skips the header copy of the same
            // object. Gives -1 if the item is not shown.
            if (!rowHeaders.get(row) && rowItems.get(row) == item) {
                return row;
            }
        }
        return -1;
    }

    /**
     * Inserted rows may open new groups, so the whole list is drawn again.
     */
    @Override
    protected void notifyRowsInserted(int dataIndex, int count) {
        // An insertion can shift header rows or add new ones, so a ranged notify cannot describe
        // it.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void notifyRowRemoved(int dataIndex) {
        // Removing the last item of a group also removes its header, so the whole list is redrawn.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
