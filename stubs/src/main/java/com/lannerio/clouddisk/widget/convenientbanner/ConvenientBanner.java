package com.lannerio.clouddisk.widget.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lannerio.clouddisk.widget.convenientbanner.holder.CBViewHolderCreator;
import com.lannerio.clouddisk.widget.convenientbanner.holder.Holder;
import com.lannerio.clouddisk.widget.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

/**
 * Stand-in for the ConvenientBanner library: a horizontal, page-snapping RecyclerView whose pages
 * the creator makes from its layout and fills with one item each. No auto-turning, no page
 * indicator, no endless loop.
 */
public class ConvenientBanner extends FrameLayout {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener onPageChangeListener;
    private int currentItem;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(rv, newState);
                }
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView == null) return;
                int position = layoutManager.getPosition(snapView);
                if (position != currentItem) {
                    currentItem = position;
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(rv, dx, dy);
                }
            }
        });
    }

    /** One page per item of datas, each made by creator. */
    public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        recyclerView.setAdapter(new PageAdapter<>(creator, datas));
        return this;
    }

    /** Shows the page at position (without calling onPageSelected). */
    public ConvenientBanner setFirstItemPos(int position) {
        currentItem = position;
        recyclerView.scrollToPosition(position);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    /** The page shown now. */
    public int getCurrentItem() {
        return currentItem;
    }

    private static class PageAdapter<T> extends RecyclerView.Adapter<Holder<T>> {
        private final CBViewHolderCreator<? extends Holder<T>> creator;
        private final List<T> datas;

        PageAdapter(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
            this.creator = creator;
            this.datas = datas;
        }

        @NonNull
        @Override
        public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            return creator.createHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
            holder.updateUI(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }
    }
}
