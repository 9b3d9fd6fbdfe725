/*
 * Lays out days and their items in one RecyclerView: sortList flattens mData into rows, each day
 * header followed by its items, and a span lookup makes every header fill a whole row of the
 * four-column grid. Subclasses supply loading, thumbnails, preview and the decoration through the
 * abstract methods. chooseMode is kept both here and on every AlbumBean, and setItemsChooseMode
 * keeps the two in step. onItemClick toggles a check and keeps choosedCache holding each day with
 * at least one checked item. Changes to mData reach the screen only through sortList, which swaps
 * rows on the main thread.
 */
package com.lannerio.album;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.lannerio.framework.core.base.BaseLazyListFragment;
import com.lannerio.framework.core.widget.SuperRefreshManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A gallery screen: the photos and videos of mData (one TimeBean a day, newest day first) as a
 * grid under each day's date. A tap previews an item; a long press enters choose mode, where taps
 * check items and choosedCache holds the days with checked items. Subclasses fill mData (from the
 * device or the cloud) and call sortList.
 */
public abstract class AlbumFragment extends BaseLazyListFragment implements View.OnClickListener {
    private static final int SPAN_COUNT = 4;
    private static final int TYPE_DAY = 0;
    private static final int TYPE_ITEM = 1;

    protected final List<TimeBean> mData = new ArrayList<>();
    /**
     * Holds the days with at least one checked item, each day at most once; days are matched by
     * date through TimeBean.equals.
     */
    protected final List<TimeBean> choosedCache = new ArrayList<>();
    protected boolean chooseMode;

    /** Rows shown: a TimeBean (the day's header) or an AlbumBean. */
    private final List<Object> rows = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /** The grid's adapter, for subclasses that redraw it after changing mData. */
    protected final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = adapter;
    /** Items by id, as subclasses gather them across pages before grouping them into mData. */
    protected final Map<Long, AlbumBean> mTmpDataMap = new ConcurrentHashMap<>();
    /**
     * Posts row swaps to the main thread, so sortList can be called from loader threads.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public boolean isChooseMode() {
        return chooseMode;
    }

    /**
     * Sets only the fragment's flag and leaves each item's own chooseMode field unchanged, unlike
     * enterChoose and cancelChoose.
     */
    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    protected void initVariable() {
    }

    @Override
    public void initView(@NonNull View view) {
        super.initView(view);
        initVariable();
        SuperRefreshManager manager = getMSuperRefreshManager();
        // Without a refresh manager the grid gets no layout manager, adapter or listeners.
        if (manager == null) {
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header spans all four columns, so each day starts on a fresh row: a day of 5
                // items takes a header row, a row of 4 and a row of 1.
                return adapter.getItemViewType(position) == TYPE_DAY ? SPAN_COUNT : 1;
            }
        });
        manager.setLayoutManager(layoutManager);
        ITaDecoration decoration = buildDecoration();
        if (decoration != null) {
            manager.addItemDecoration(decoration);
        }
        manager.setAdapter(adapter);
        // The grid is pulled down to reload (the gallery pages also refresh it by autoRefresh).
        manager.setEnableRefresh(true);
        manager.setOnRefreshListener(layout -> refresh());
        manager.setOnLoadMoreListener(layout -> loadMore());
    }

    /** Glide options for the grid's thumbnails: cropped to fill the square cell. */
    public RequestOptions buildOptions() {
        return new RequestOptions().centerCrop();
    }

    public abstract void refresh();

    public abstract void loadMore();

    public abstract boolean obtainFile(File file);

    public abstract String fileProviderName();

    public abstract ITaDecoration buildDecoration();

    public abstract void _loadCover(AlbumBean t, ImageView v);

    public abstract void _loadImage(AlbumBean t, ImageView v);

    public abstract void _loadthumb(AlbumBean t, ImageView v);

    public abstract void start2Preview(ArrayList<AlbumBean> data, int pos);

    public abstract void onItemCheckChange(AlbumBean albumBean, boolean status);

    /** Newest day first, newest item first within a day; then the grid is redrawn (any thread). */
    public void sortList() {
        // Built apart from rows so the adapter never sees a half-filled list; only the posted
        // block changes rows.
        List<Object> sorted = new ArrayList<>();
        synchronized (mData) {
            // Comparing b before a gives descending order, so the larger date, the newer day,
            // comes first.
            Collections.sort(mData, (a, b) -> Long.compare(b.date, a.date));
            for (TimeBean day : mData) {
                Collections.sort(day.itemList, (a, b) -> Long.compare(b.fileCreatedAt, a.fileCreatedAt));
                sorted.add(day);
                sorted.addAll(day.itemList);
            }
        }
        // The adapter reads rows on the main thread, so rows is replaced there in one step and the
        // grid is then redrawn.
        main.post(() -> {
            rows.clear();
            rows.addAll(sorted);
            adapter.notifyDataSetChanged();
        });
    }

    public void enterChoose() {
        setItemsChooseMode(true);
        sortList();
    }

    /** Leaves choose mode and unchecks everything; false when it was not in choose mode. */
    public boolean cancelChoose() {
        if (!chooseMode) {
            return false;
        }
        // Clearing every check here means the next choose mode starts with nothing selected.
        for (TimeBean day : mData) {
            for (AlbumBean bean : day.itemList) {
                bean.isChecked = false;
            }
        }
        choosedCache.clear();
        setItemsChooseMode(false);
        sortList();
        return true;
    }

    /**
     * Every day is added, even one with no items, and every item is checked; choosedCache is
     * cleared first so no day appears twice.
     */
    public void chooseAll() {
        choosedCache.clear();
        for (TimeBean day : mData) {
            for (AlbumBean bean : day.itemList) {
                bean.isChecked = true;
            }
            choosedCache.add(day);
        }
        sortList();
    }

    public void chooseNone() {
        for (TimeBean day : mData) {
            for (AlbumBean bean : day.itemList) {
                bean.isChecked = false;
            }
        }
        choosedCache.clear();
        sortList();
    }

    private void setItemsChooseMode(boolean mode) {
        chooseMode = mode;
        for (TimeBean day : mData) {
            for (AlbumBean bean : day.itemList) {
                bean.chooseMode = mode;
            }
        }
    }

    private void onItemClick(AlbumBean bean, int position) {
        if (!chooseMode) {
            // Outside choose mode a tap opens the preview over every item in grid order, with the
            // headers left out.
            ArrayList<AlbumBean> items = new ArrayList<>();
            int index = 0;
            for (Object row : rows) {
                if (row == bean) {
                    // items.size() before adding counts the items above the tapped one: for rows
                    // [day1, a, b, day2, c], tapping c gives index 2. A bean not found in rows
                    // falls back to 0.
                    index = items.size();
                }
                if (row instanceof AlbumBean) {
                    items.add((AlbumBean) row);
                }
            }
            start2Preview(items, index);
            return;
        }
        bean.isChecked = !bean.isChecked;
        // Only the tapped item's day is rechecked: the day joins choosedCache once, when its first
        // item is checked, and leaves when its last item is unchecked.
        for (TimeBean day : mData) {
            if (day.itemList.contains(bean)) {
                boolean anyChecked = false;
                for (AlbumBean item : day.itemList) {
                    anyChecked |= item.isChecked;
                }
                if (anyChecked && !choosedCache.contains(day)) {
                    choosedCache.add(day);
                } else if (!anyChecked) {
                    choosedCache.remove(day);
                }
            }
        }
        // Redraws only the tapped cell, not the whole grid.
        adapter.notifyItemChanged(position);
        onItemCheckChange(bean, bean.isChecked);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof TimeBean ? TYPE_DAY : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            if (viewType == TYPE_DAY) {
                TextView day = new TextView(parent.getContext());
                int padding = (int) (10 * density);
                day.setPadding(padding, padding, padding, padding / 2);
                day.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(day) {
                };
            }
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Makes square cells: a quarter of the list's width, or 90 dp while the list has not
            // been measured and reports a width of 0.
            int side = parent.getWidth() > 0 ? parent.getWidth() / SPAN_COUNT : (int) (90 * density);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The check box is the cell's child 1 and the image is child 0; onBindViewHolder finds
            // them by these indexes.
            CheckBox check = new CheckBox(parent.getContext());
            // Not clickable, so taps reach the cell, whose listener toggles isChecked.
            check.setClickable(false);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            // The header shows the day's date as yyyy-MM-dd, in the device's locale and time zone.
            if (row instanceof TimeBean) {
                ((TextView) holder.itemView).setText(
                        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(((TimeBean) row).date)));
                return;
            }
            AlbumBean bean = (AlbumBean) row;
            FrameLayout cell = (FrameLayout) holder.itemView;
            _loadthumb(bean, (ImageView) cell.getChildAt(0));
            CheckBox check = (CheckBox) cell.getChildAt(1);
            // The box shows only in choose mode and takes its state from the bean, so a recycled
            // cell never keeps another item's check.
            check.setVisibility(chooseMode ? View.VISIBLE : View.GONE);
            check.setChecked(bean.isChecked);
            // The position is read when the cell is tapped, not when it is bound, so it still fits
            // after rows have moved.
            cell.setOnClickListener(v -> onItemClick(bean, holder.getAdapterPosition()));
            cell.setOnLongClickListener(v -> {
                // A long press outside choose mode enters it and then checks the pressed item
                // through onItemClick; in choose mode a long press does nothing.
                if (!chooseMode) {
                    enterChoose();
                    setItemsChooseMode(true);
                    sortList();
                    onItemClick(bean, holder.getAdapterPosition());
                }
                // Returning true consumes the press, so no click follows it.
                return true;
            });
        }
    }
}
