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
import java.util.List;
import java.util.TreeMap;

/**
 * A paged list: the listener hands over the data page by page, gives each row its layout and binds
 * it. Fixed rows may stand above and below the data. Scrolling to the end asks for the next page.
 */
public class BravivioRecyclerView<T> extends FrameLayout {

    protected RecyclerView recyclerView;
    protected OnBravivioRecyclerDataListener<T> listener;
    protected final List<T> data = new ArrayList<>();
    private final TreeMap<Integer, List<T>> pages = new TreeMap<>();
    private int topFinalCount;
    private int bottomFinalCount;
    private boolean hasMore = true;
    private boolean loading;
    private final Adapter adapter = new Adapter();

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
                if (hasMore && !loading && dy > 0 && !view.canScrollVertically(1)) {
                    loadData(pages.isEmpty() ? 1 : pages.lastKey() + 1);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the data source and loads the first page.
     */
    public void setOnBravivioRecyclerDataListener(OnBravivioRecyclerDataListener<T> listener) {
        this.listener = listener;
        loadData(1);
    }

    public void loadData(final int page) {
        if (listener == null) {
            return;
        }
        loading = true;
        listener.getData(page, new PageDataCallBack<T>() {
            @Override
            public void loadData(int page, List<T> list) {
                loadData(page, list, list == null || list.isEmpty());
            }

            @Override
            public void loadData(int page, List<T> list, boolean isLastPage) {
                if (page <= 1) {
                    pages.clear();
                }
                pages.put(page, list == null ? new ArrayList<T>() : new ArrayList<>(list));
                hasMore = !isLastPage;
                loading = false;
                data.clear();
                for (List<T> rows : pages.values()) {
                    data.addAll(rows);
                }
                notifyDataChanged();
            }

            @Override
            public void loadDone() {
                hasMore = false;
                loading = false;
                notifyDataChanged();
            }
        });
    }

    public List<T> getData() {
        return data;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setTopFinalCount(int topFinalCount) {
        this.topFinalCount = topFinalCount;
    }

    public void setBottomFinalCount(int bottomFinalCount) {
        this.bottomFinalCount = bottomFinalCount;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return listener == null ? 0 : topFinalCount + data.size() + bottomFinalCount;
        }

        private int kind(int position) {
            if (position < topFinalCount) {
                return BravivioViewTypeEnum.FinalTopView.ordinal();
            }
            return position < topFinalCount + data.size() ? BravivioViewTypeEnum.DataView.ordinal()
                    : BravivioViewTypeEnum.FinalBottomView.ordinal();
        }

        private int index(int position) {
            return position < topFinalCount ? position : position < topFinalCount + data.size()
                    ? position - topFinalCount : position - topFinalCount - data.size();
        }

        private T item(int position) {
            return kind(position) == BravivioViewTypeEnum.DataView.ordinal() ? data.get(index(position)) : null;
        }

        /**
         * The row's layout serves as its view type.
         */
        @Override
        public int getItemViewType(int position) {
            return listener.getItemViewLayout(item(position), index(position), kind(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            final BravivioViewHolder holder = BravivioViewHolder.build(view);
            RecyclerView.ViewHolder superHolder = new RecyclerView.ViewHolder(view) {
            };
            view.setTag(holder.setSuperHolder(superHolder).setAdapter(this));
            return superHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder superHolder, int position) {
            BravivioViewHolder holder = ((BravivioViewHolder) superHolder.itemView.getTag()).setAdapterPosition(position);
            listener.onRenderView(item(position), index(position), kind(position), holder);
        }
    }
}
