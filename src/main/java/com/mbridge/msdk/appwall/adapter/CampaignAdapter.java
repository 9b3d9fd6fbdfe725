/*
 * Builds the rows of a campaign wall list, skipping the first offset entries of the campaign list
 * it is given. getView either builds a RelativeLayout row in code or reuses a recycled one through
 * the ViewHolder stored in its tag: an icon on the start side, an install button on the end side,
 * and a column of title, stars, description and size between them. It then binds the campaign at
 * position + offset to that row. Icons load asynchronously and are applied only if the row still
 * shows the same URL. Clicks go to the optional ItemClickListener.
 */
package com.mbridge.msdk.appwall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mbridge.msdk.appwall.view.StarLevelView;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.image.ImageLoaderListener;
import com.mbridge.msdk.foundation.tools.ViewUtil;
import com.mbridge.msdk.widget.BaseClickListener;
import com.mbridge.msdk.widget.MBImageView;

import java.util.List;

public final class CampaignAdapter extends BaseAdapter {

    private Context context;
    private List<CampaignEx> campaigns;
    /**
     * Number of leading campaigns hidden from the list; every position is shifted by it, so with
     * 10 campaigns and offset 3 the adapter reports 7 rows and row 0 shows list index 3.
     */
    private int offset = 0;
    /**
     * Drawable resource id for install buttons; the default 0, like any value of 1 or less,
     * selects the SDK drawable looked up by name instead.
     */
    private int buttonBackground;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private ItemClickListener listener;

    public CampaignAdapter(Context context, List<CampaignEx> campaigns, int offset) {

        // The list is stored as passed, so later changes to it affect getCount and getView.
        this.context = context;
        this.campaigns = campaigns;
        this.offset = offset;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        /**
         * Receives the clicked row, its adapter position without the offset, and the campaign at
         * position + offset.
         */
        void onItemClick(View view, int position, CampaignEx campaign);
    }

    @Override
    public int getCount() {
        return campaigns.size() - offset;
    }

    @Override
    public Object getItem(int position) {
        return campaigns.get(position + offset);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the underlying list indices, so with offset 3 row 0 has id 3.
        return position + offset;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = new RelativeLayout(context);
            // The drawable is resolved by name against the SDK package; getIdentifier returns 0
            // when no such drawable exists, which leaves the row without a background.
            view.setBackgroundResource(context.getResources().getIdentifier(
                    "mbridge_wall_white_shadow", "drawable", com.mbridge.msdk.foundation.controller.SdkController.getInstance().getPackageName()));
            // The same 10dp is reused as the horizontal margin of the text column.
            int padding = ViewUtil.dipToPx(context, 10f);
            view.setPadding(padding, padding, padding, padding);

            ImageView iconView = new MBImageView(context);
            iconView.setScaleType(ScaleType.FIT_XY);
            // A generated id is needed because the text column positions itself relative to the
            // icon and the install button by id.
            iconView.setId(ViewUtil.generateViewId());
            viewHolder.iconView = iconView;
            int lIconSize = ViewUtil.dipToPx(context, 58f);
            LayoutParams iconViewParams = new LayoutParams(lIconSize, lIconSize);
            iconViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Build.VERSION.SDK holds the API level as a string; from API 17 start/end rules are
            // used so the row mirrors in right-to-left layouts, otherwise left/right.
            String sdkVersion = Build.VERSION.SDK;
            if (Integer.valueOf(sdkVersion) >= 17) {
                iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            } else {
                iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            ((RelativeLayout) view).addView(iconView, iconViewParams);

            TextView installButton = new TextView(context);
            viewHolder.installButton = installButton;
            installButton.setGravity(Gravity.CENTER);
            installButton.setTextColor(Color.WHITE);
            // Only a value set through setButtonBackground above 1 replaces the default drawable,
            // and only for rows built after that call.
            if (buttonBackground > 1) {
                installButton.setBackgroundResource(buttonBackground);
            } else {
                installButton.setBackgroundResource(context.getResources().getIdentifier(
                        "mbridge_wall_shape_btn", "drawable", com.mbridge.msdk.foundation.controller.SdkController.getInstance().getPackageName()));
            }
            // The size is given in pixels after dp conversion, so it follows screen density but
            // not the user's font scale.
            installButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.dipToPx(context, 11f));
            // The label is fixed here and never changed during binding.
            installButton.setText("INSTALL");
            installButton.setId(ViewUtil.generateViewId());
            LayoutParams installButtonParams = new LayoutParams(ViewUtil.dipToPx(context, 80f),
                    ViewUtil.dipToPx(context, 27f));
            if (Integer.valueOf(sdkVersion) >= 17) {
                installButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            } else {
                installButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            installButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ((RelativeLayout) view).addView(installButton, installButtonParams);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            // measure for RTL languages
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context.getResources().getConfiguration()
                    .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            viewHolder.titleView = titleView;
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.dipToPx(context, 12f));
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine();
            linearLayout.addView(titleView);

            LinearLayout starLayout = new LinearLayout(context);
            // measure for RTL languages
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context.getResources().getConfiguration()
                    .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                starLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            starLayout.setOrientation(LinearLayout.HORIZONTAL);
            viewHolder.starLayout = starLayout;
            linearLayout.addView(starLayout);

            TextView descView = new TextView(context);
            // measure for RTL languages
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context.getResources().getConfiguration()
                    .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                descView.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            descView.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.descView = descView;
            descView.setTextColor(Color.GRAY);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.dipToPx(context, 12f));
            // Descriptions longer than two lines are cut with an ellipsis at the end.
            descView.setMaxLines(2);
            linearLayout.addView(descView);

            TextView sizeView = new TextView(context);
            viewHolder.sizeView = sizeView;
            // Binding sets only the text of this view, never its visibility, so the size stays
            // hidden.
            sizeView.setVisibility(View.GONE);
            sizeView.setTextColor(Color.GRAY);
            sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.dipToPx(context, 10f));
            sizeView.setSingleLine();
            LinearLayout.LayoutParams sizeViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sizeViewParams.gravity = Gravity.BOTTOM;
            linearLayout.addView(sizeView, sizeViewParams);

            LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    ViewUtil.dipToPx(context, 61));
            linearLayoutParams.setMargins(padding, 0, padding, 0);
            if (Integer.valueOf(sdkVersion) >= 17) {
                linearLayoutParams.addRule(RelativeLayout.END_OF, iconView.getId());
                linearLayoutParams.addRule(RelativeLayout.START_OF, installButton.getId());
            } else {
                linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                linearLayoutParams.addRule(RelativeLayout.LEFT_OF, installButton.getId());
            }
            // Any non-zero value enables this boolean rule, so the icon id acts as TRUE and the
            // column is centred in the parent.
            linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, iconView.getId());
            ((RelativeLayout) view).addView(linearLayout, linearLayoutParams);

            // Storing the holder lets recycled rows skip the lookup and rebuild of their children.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Maps the visible position back to the list index, e.g. position 2 with offset 3 binds
        // campaign 5.
        final int index = position + offset;
        final CampaignEx campaign = campaigns.get(index);

        ImageView iconView = viewHolder.iconView;
        // Clears the bitmap left by the previous campaign on a recycled row until the new icon
        // arrives.
        iconView.setImageBitmap(null);
        // The URL tag marks which icon this row expects; the load callback compares against it.
        iconView.setTag(campaign.getIconUrl());
        com.mbridge.msdk.foundation.same.image.ImageLoader.getInstance(context).load(campaign.getIconUrl(),
                new ImageLoaderListener() {
                    @Override
                    public final void onFailedLoad(String message, String url) {

                    }

                    @Override
                    public final void onSuccessLoad(final Bitmap bitmap, final String url) {
                        try {
                            // The bitmap is applied only when the callback runs on the main
                            // thread; a callback on another thread is dropped.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                // If the row was rebound to another campaign before the load
                                // finished, its tag holds a different URL and the stale bitmap is
                                // ignored.
                                if (((String) iconView.getTag()).equals(url)) {
                                    iconView.setImageBitmap(bitmap);
                                }
                            }
                        } catch (Exception exception) {
                            // Exceptions, for example a missing tag, are printed and the icon
                            // stays blank.
                            exception.printStackTrace();
                        }
                    }
                });

        viewHolder.titleView.setText(campaign.getAppName());

        // Stars are rebuilt on every bind, so the old ones must be removed first or a recycled row
        // would collect more than five.
        viewHolder.starLayout.removeAllViews();
        Double rate = campaign.getRating();

        for (int i = 0; i < 5; i++) {
            StarLevelView starLevelView = new StarLevelView(context);
            RelativeLayout.LayoutParams laymLayoutParams = new LayoutParams(
                    ViewUtil.dipToPx(context, 14), ViewUtil.dipToPx(context, 14));
            starLevelView.setLayoutParams(laymLayoutParams);
            // Comparing the index with the rating rounds fractions up: a rating of 3.2 fills stars
            // 0 to 3 (four stars), while 3.0 fills three.
            if (i < rate) {
                starLevelView.setState(true);
            } else {
                starLevelView.setState(false);
            }
            viewHolder.starLayout.addView(starLevelView);
        }

        viewHolder.descView.setText(campaign.getAppDesc());
        viewHolder.sizeView.setText(campaign.getSize());

        // A new listener is set on each bind so it captures this row's current position and
        // campaign rather than those of an earlier bind.
        view.setOnClickListener(new BaseClickListener() {
            @Override
            protected final void onViewClick(View v) {
                if (listener != null) {
                    // The position passed on excludes the offset; the campaign itself is already
                    // the offset entry.
                    listener.onItemClick(v, position, campaign);
                }
            }
        });
        return view;
    }

    /**
     * Holds the child views of one built row; it is kept as the row's tag and read back when the
     * row is recycled.
     */
    private final class ViewHolder {
        /**
         * icon of campaign
         */
        ImageView iconView;
        /**
         * title of campaign
         */
        TextView titleView;
        /**
         * LinearLayout for showing star.
         */
        LinearLayout starLayout;
        /**
         * description of campaign
         */
        TextView descView;
        /**
         * size of campaign
         */
        TextView sizeView;
        /**
         * install button
         */
        TextView installButton;
    }

    /**
     * Set install button background; values of 1 or less keep the default drawable.
     *
     * @param buttonBackground drawable resource id
     */
    public void setButtonBackground(int buttonBackground) {
        // Read only while building new rows, so it should be set before the list first renders.
        this.buttonBackground = buttonBackground;
    }
}
