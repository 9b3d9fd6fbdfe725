package net.mikaelzero.mojito;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import net.mikaelzero.mojito.interfaces.IMojitoActivity;
import net.mikaelzero.mojito.interfaces.IMojitoFragment;

/** The viewer screen: a pager of image pages with the cover on top (stand-in, see Mojito). */
public class MojitoActivity extends FragmentActivity implements IMojitoActivity {
    private MojitoBuilder builder;
    private ViewPager pager;
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = MojitoBuilder.pending;
        if (builder == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
        adapter = new PagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(Math.max(0, Math.min(builder.position, builder.urls.size() - 1)), false);
        if (builder.coverLoader != null) {
            builder.coverLoader.attach(this);
            root.addView(builder.coverLoader.providerView());
            // Only pageChange reaches the cover in this stub: with no drag gesture, move and
            // fingerRelease are never called, unlike Mojito, which reports drags and releases to
            // its cover.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    notifyPageChange(position);
                }
            });
            pager.post(() -> notifyPageChange(pager.getCurrentItem()));
        }
    }

    private void notifyPageChange(int position) {
        IMojitoFragment fragment = getCurrentFragment();
        if (fragment != null && builder.coverLoader != null) {
            builder.coverLoader.pageChange(fragment, builder.urls.size(), position);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public IMojitoFragment getCurrentFragment() {
        if (adapter == null) {
            return null;
        }
        Object item = adapter.instantiateItem(pager, pager.getCurrentItem());
        return item instanceof IMojitoFragment ? (IMojitoFragment) item : null;
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        PagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return ImagePageFragment.newInstance(builder.urls.get(position));
        }

        @Override
        public int getCount() {
            return builder.urls.size();
        }
    }

    /** One image of the viewer. */
    public static class ImagePageFragment extends Fragment implements IMojitoFragment {
        static ImagePageFragment newInstance(String url) {
            ImagePageFragment fragment = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap only closes the activity here, unlike Mojito, which animates the image back to
            // its source view.
            imageView.setOnClickListener(v -> backToMin());
            Glide.with(this).load(targetUrl()).into(imageView);
            return imageView;
        }

        @Override
        public String targetUrl() {
            return requireArguments().getString("url");
        }

        @Override
        public void backToMin() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public Fragment providerContext() {
            return this;
        }
    }
}
