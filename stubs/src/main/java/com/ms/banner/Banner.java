package com.ms.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.loader.BannerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Banner library's carousel: a ViewPager whose pages come from a BannerInterface,
 * turning to the next page every delay while auto-play is on. Style and indicator settings are kept
 * but draw no indicator.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private BannerInterface pageFactory;
    private final List<Object> data = new ArrayList<>();
    private boolean autoPlay;
    private int delayTime = 3000;
    private int bannerStyle;
    private int indicatorGravity;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setViewPagerIsScroll(boolean scroll) {
        pager.setEnabled(scroll);
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int style) {
        this.bannerStyle = style;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public Banner setPager(BannerInterface pageFactory) {
        this.pageFactory = pageFactory;
        return this;
    }

    public Banner setPagerData(List<?> list) {
        data.clear();
        data.addAll(list);
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pageFactory.createPageView(getContext(), data.get(position));
                pageFactory.displayPageView(getContext(), data.get(position), position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeCallbacks(turn);
        postDelayed(turn, delayTime);
        return this;
    }
}
