package com.bravivio.android.base.views.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A paged list: the listener hands over the data page by page, gives each row its layout and binds
 * it. Fixed rows may stand above and below the data. Scrolling to the end asks for the next page.
 * A page handed over again (first from a cache, then fresh) takes the place of its earlier rows.
 */
public class BravivioRecyclerView<T> extends FrameLayout {

    /**
     * Where a list grows. BOTTOM: newer rows come last and the next page is asked for at the end.
     * TOP: as in a chat, the newest rows are added at the start of the data (shown at the bottom
     * by a reversed layout) and older pages are asked for at the other end.
     */
    public enum PageDirection {
        TOP, BOTTOM
    }

    protected RecyclerView recyclerView;
    protected OnBravivioRecyclerDataListener<T> listener;
    protected final List<T> data = new ArrayList<>();
    /**
     * The rows each page brought, so that a page handed over again replaces them.
     */
    private final TreeMap<Integer, List<T>> pages = new TreeMap<>();
    private int topFinalCount;
    private int bottomFinalCount;
    /**
     * Stays 0 until a page is put. Scrolling to the end asks for lastPage + 1.
     */
    private int lastPage;
    private boolean hasMore = true;
    private boolean loading;
    private boolean autoLoad = true;
    /**
     * Set when a listener is given and cleared by any loadData, so page 1 is asked for only once.
     */
    private boolean firstLoadPending;
    /**
     * Raised by each request for page 1; answers to older requests are dropped.
     */
    private int generation;
    private final Adapter adapter = new Adapter();
    /**
     * Page 0 with generation -1: answers through this callback are never dropped. Its page-less
     * loadData calls put rows as page 0, which, like page 1, replaces all data.
     */
    private final PageDataCallBack<T> pageDataCallBack = new RequestCallBack(0, -1);

    public BravivioRecyclerView(Context context) {
        this(context, null);
    }

    public BravivioRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy != 0 skips the call RecyclerView makes after a layout that did not scroll.
                // The request is posted so that the adapter does not change inside the scroll
                // callback. The checks are repeated because another request may have started in
                // the meantime.
                if (dy != 0 && hasMore && !loading && listener != null && isAtEnd()) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasMore && !loading) {
                                loadData(lastPage + 1);
                            }
                        }
                    });
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the data source; page 1 is loaded at once, or soon after the list is first shown if it
     * is not on screen yet (unless setAutoLoad(false) or loadData comes first), so that a page
     * that sets the list up once its view is in place (a fragment's initView) is done first.
     */
    public void setOnBravivioRecyclerDataListener(OnBravivioRecyclerDataListener<T> listener) {
        this.listener = listener;
        firstLoadPending = true;
        // If the list is not attached yet, onAttachedToWindow starts the load.
        if (isAttachedToWindow()) {
            startFirstLoad();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so that code run just after attaching (setAutoLoad, loadData) goes first. Each
        // attach posts again, but firstLoadPending keeps page 1 to a single request.
        post(new Runnable() {
            @Override
            public void run() {
                startFirstLoad();
            }
        });
    }

    private void startFirstLoad() {
        if (firstLoadPending && autoLoad && listener != null) {
            loadData(1);
        }
    }

    /**
     * Whether the list loads page 1 by itself once it has its listener; off, its owner calls
     * loadData(1) when ready.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Asks the listener for a page; page 1 starts the list over.
     */
    public void loadData(int page) {
        if (listener == null) {
            return;
        }
        firstLoadPending = false;
        // Page 1 or lower starts over. Raising generation drops answers still due for the old
        // list.
        if (page <= 1) {
            page = 1;
            generation++;
        }
        // loading stays set until an answer arrives. If the listener never answers, scrolling asks
        // for no more pages.
        loading = true;
        // Each request gets its own callback, which carries its page and generation.
        listener.getData(page, new RequestCallBack(page, generation));
    }

    /**
     * The rows of data, in order; after changing it, call notifyDataChanged.
     */
    public List<T> getData() {
        // This is the live list, not a copy.
        return data;
    }

    public RecyclerView getSuperRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Fixed rows above the data, rendered with the FinalTopView type and no item.
     */
    public void setTopFinalCount(int topFinalCount) {
        this.topFinalCount = topFinalCount;
        adapter.notifyDataSetChanged();
    }

    /**
     * Fixed rows below the data, rendered with the FinalBottomView type and no item.
     */
    public void setBottomFinalCount(int bottomFinalCount) {
        this.bottomFinalCount = bottomFinalCount;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the data again after it changed.
     */
    public void notifyDataChanged() {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                onDataChanged();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The callback that inserts rows into the list outside of a page request.
     */
    protected PageDataCallBack<T> getCallBack() {
        return pageDataCallBack;
    }

    /**
     * Called after every change of the data, before the rows are redrawn.
     */
    protected void onDataChanged() {
    }

    /**
     * Called when an answer to a page request arrived (or the list was told it is done).
     */
    protected void onLoaded() {
    }

    protected boolean hasMore() {
        return hasMore;
    }

    protected boolean isLoading() {
        return loading;
    }

    /**
     * The page after the last one shown.
     */
    protected int getNextPage() {
        return lastPage + 1;
    }

    /**
     * The rows the adapter shows; the letter list regroups the data here.
     */
    protected int getRowCount() {
        return topFinalCount + data.size() + bottomFinalCount;
    }

    protected int getRowType(int row) {
        if (row < topFinalCount) {
            return BravivioViewTypeEnum.FinalTopView.ordinal();
        }
        return row < topFinalCount + data.size() ? BravivioViewTypeEnum.DataView.ordinal()
                : BravivioViewTypeEnum.FinalBottomView.ordinal();
    }

    /**
     * The position handed to the listener: the index among the rows of the same kind.
     */
    protected int getRowPosition(int row) {
        // Example: with 2 top rows and 5 data rows, row 1 gives 1, row 4 gives 2 and row 8 gives
        // 1.
        return row < topFinalCount ? row : row < topFinalCount + data.size()
                ? row - topFinalCount : row - topFinalCount - data.size();
    }

    protected T getRowItem(int row) {
        // Fixed rows have no item and get null.
        return getRowType(row) == BravivioViewTypeEnum.DataView.ordinal() ? data.get(getRowPosition(row)) : null;
    }

    /**
     * The adapter row of a data index.
     */
    protected int getRowOfData(int index) {
        return topFinalCount + index;
    }

    /**
     * Shows rows inserted at this index of the data.
     */
    protected void notifyRowsInserted(int index, int count) {
        adapter.notifyItemRangeInserted(getRowOfData(index), count);
    }

    /**
     * Shows that the row at this index of the data is gone.
     */
    protected void notifyRowRemoved(int index) {
        adapter.notifyItemRemoved(getRowOfData(index));
    }

    /**
     * Redraws the row of this item.
     */
    protected void changeItem(final T item, final int viewType) {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                if (viewType == BravivioViewTypeEnum.DataView.ordinal()) {
                    // The item is found by identity, else by equality; an item not in the data is
                    // ignored. Other view types redraw everything.
                    int index = indexOf(item);
                    if (index >= 0) {
                        onDataChanged();
                        adapter.notifyItemChanged(getRowOfData(index));
                    }
                } else {
                    notifyDataChanged();
                }
            }
        });
    }

    /**
     * Takes this item's row out of the list.
     */
    protected void removeItem(final T item, int viewType) {
        if (item == null || viewType != BravivioViewTypeEnum.DataView.ordinal()) {
            return;
        }
        whenIdle(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(item);
                if (index < 0) {
                    return;
                }
                T removed = data.remove(index);
                // The row is also taken out of the page that brought it, so a later answer for
                // that page does not place itself by it.
                for (List<T> rows : pages.values()) {
                    removeSame(rows, removed);
                }
                onDataChanged();
                notifyRowRemoved(index);
            }
        });
    }

    /**
     * Runs a change of the rows now, or just after the layout pass if one is running (a row may
     * ask for a change while it is being bound).
     */
    private void whenIdle(Runnable change) {
        // RecyclerView throws if its adapter is notified while it computes a layout, so the change
        // waits for the next frame.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(change);
        } else {
            change.run();
        }
    }

    private boolean isAtEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // The list is at its end when its last adapter row is visible, fixed bottom rows
            // included. Other managers check whether the list can scroll further down.
            return last != RecyclerView.NO_POSITION && last >= adapter.getItemCount() - 1;
        }
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * The index of the item in the data: the same object first, else an equal one.
     */
    protected int indexOf(T item) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == item) {
                return i;
            }
        }
        // Identity comes first, so an equal but different object does not stand in for the row
        // itself. Equality is only a fallback.
        return item == null ? -1 : data.indexOf(item);
    }

    private static <E> void removeSame(List<E> rows, E item) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == item) {
                rows.remove(i);
                return;
            }
        }
    }

    /**
     * The data index of the first row of this page that is still shown, or -1 if none is.
     */
    private int indexOfFirst(List<T> rows) {
        for (T row : rows) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == row) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Puts a page into the data: page 1 replaces all rows; another page replaces the rows it
     * brought before, or else goes after the pages before it. Rows already shown elsewhere in the
     * list are left out.
     */
    private void putPage(int page, List<T> list) {
        // Copied, so the caller may change its list afterwards without touching the pages.
        List<T> rows = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        if (page <= 1) {
            // Page 1 replaces everything, keeps its duplicates, and drops whatever other pages
            // brought.
            data.clear();
            pages.clear();
            data.addAll(rows);
            pages.put(1, rows);
            lastPage = 1;
            onDataChanged();
            adapter.notifyDataSetChanged();
            return;
        }
        // For a page seen before, its old rows go, and the new ones take the place of the first
        // old row still shown.
        List<T> old = pages.remove(page);
        int at = -1;
        if (old != null) {
            at = indexOfFirst(old);
            for (T row : old) {
                removeSame(data, row);
            }
        }
        // A new page goes before the first later page still shown, else at the end. For example,
        // page 2 arriving after page 3 lands in front of page 3's rows.
        if (at < 0) {
            at = data.size();
            for (Map.Entry<Integer, List<T>> entry : pages.tailMap(page, false).entrySet()) {
                int first = indexOfFirst(entry.getValue());
                if (first >= 0) {
                    at = first;
                    break;
                }
            }
        }
        List<T> fresh = new ArrayList<>();
        for (T row : rows) {
            // Rows already shown, or repeated in this page, are left out, and the page records
            // only the rows it added.
            if (indexOf(row) < 0 && !fresh.contains(row)) {
                fresh.add(row);
            }
        }
        // Only a new page added at the end is shown as an insertion; any other placement redraws
        // everything.
        boolean atEnd = old == null && at == data.size();
        data.addAll(at, fresh);
        pages.put(page, fresh);
        // lastPage never goes down, so a late answer for an earlier page does not make the next
        // request repeat pages.
        lastPage = Math.max(lastPage, page);
        onDataChanged();
        if (atEnd) {
            notifyRowsInserted(at, fresh.size());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The rows of the list that are not in it yet, in order.
     */
    private List<T> notShown(List<T> rows) {
        List<T> fresh = new ArrayList<>();
        if (rows != null) {
            for (T row : rows) {
                if (indexOf(row) < 0 && !fresh.contains(row)) {
                    fresh.add(row);
                }
            }
        }
        return fresh;
    }

    /**
     * Answers one request for a page; generation -1 is the list's own callback, which is never
     * out of date.
     */
    private class RequestCallBack implements PageDataCallBack<T> {

        private final int page;
        private final int requestGeneration;

        RequestCallBack(int page, int requestGeneration) {
            this.page = page;
            this.requestGeneration = requestGeneration;
        }

        private boolean isCurrent() {
            // Only answers to requests made since the last request for page 1 are kept.
            return requestGeneration < 0 || requestGeneration == generation;
        }

        @Override
        public void loadData(int page, List<T> list) {
            // Without a flag, a null or empty page counts as the last one.
            loadData(page, list, list == null || list.isEmpty());
        }

        @Override
        public void loadData(final int page, final List<T> list, final boolean isLastPage) {
            if (!isCurrent()) {
                return;
            }
            whenIdle(new Runnable() {
                @Override
                public void run() {
                    putPage(page, list);
                    hasMore = !isLastPage;
                    loading = false;
                    onLoaded();
                }
            });
        }

        @Override
        public void loadData(List<T> list, boolean isLastPage) {
            // Uses the page this callback was made for; the list's own callback uses page 0, which
            // replaces all data.
            loadData(page, list, isLastPage);
        }

        @Override
        public void loadData(List<T> list) {
            // A page given with no flag counts as the last one.
            loadData(page, list, true);
        }

        @Override
        public void loadDone() {
            if (!isCurrent()) {
                return;
            }
            whenIdle(new Runnable() {
                @Override
                public void run() {
                    hasMore = false;
                    loading = false;
                    // Done on page 1 empties the list; on a later page the data stays.
                    if (page == 1) {
                        putPage(1, null);
                    } else {
                        onDataChanged();
                    }
                    onLoaded();
                }
            });
        }

        @Override
        public boolean appendData(List<T> list, int position) {
            // Decided at once: when nothing is new, the call returns false and schedules nothing.
            final List<T> fresh = notShown(list);
            if (fresh.isEmpty()) {
                return false;
            }
            // The position is clamped into 0..size. For example, -3 inserts at the start, and 99
            // in a list of 10 appends.
            final int at = Math.max(0, Math.min(position, data.size()));
            whenIdle(new Runnable() {
                @Override
                public void run() {
                    // Clamped again, since the data may have shrunk before a postponed change
                    // runs.
                    int index = Math.min(at, data.size());
                    // Rows inserted here belong to no page, so a page handed over again leaves
                    // them in place.
                    data.addAll(index, fresh);
                    onDataChanged();
                    notifyRowsInserted(index, fresh.size());
                }
            });
            return true;
        }

        @Override
        public boolean appendData(T item, int position) {
            return appendData(Collections.singletonList(item), position);
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // There are no rows until a listener is set, since each row needs it for its layout.
            return listener == null ? 0 : getRowCount();
        }

        /**
         * The row's layout serves as its view type.
         */
        @Override
        public int getItemViewType(int position) {
            // The layout id is both the view type and the layout onCreateViewHolder inflates, so
            // rows with the same layout share holders.
            return listener.getItemViewLayout(getRowItem(position), getRowPosition(position), getRowType(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            final BravivioViewHolder holder = BravivioViewHolder.build(view);
            RecyclerView.ViewHolder superHolder = new RecyclerView.ViewHolder(view) {
            };
            // The library holder rides on the view's tag so that onBindViewHolder can find it
            // again.
            view.setTag(holder.setSuperHolder(superHolder).setAdapter(this));
            return superHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder superHolder, int position) {
            // The holder is given the position at every bind, since one holder serves many rows.
            BravivioViewHolder holder = ((BravivioViewHolder) superHolder.itemView.getTag()).setAdapterPosition(position);
            listener.onRenderView(getRowItem(position), getRowPosition(position), getRowType(position), holder);
        }
    }
}
