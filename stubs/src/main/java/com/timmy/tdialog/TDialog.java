package com.timmy.tdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

/**
 * Stand-in for TDialog (com.timmy.tdialog, not served): a DialogFragment built from a layout, with
 * its width, gravity, dim and outside-cancel set by the Builder, a bind callback and click
 * callbacks for the given ids.
 */
public class TDialog extends DialogFragment {
    private Builder params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params == null) {
            // re-created by the system without its builder: nothing to show
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (params == null) {
            return null;
        }
        return params.dialogView != null ? params.dialogView : inflater.inflate(params.layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BindViewHolder holder = new BindViewHolder(view, this);
        if (params.bindViewListener != null) {
            params.bindViewListener.bindView(holder);
        }
        if (params.ids != null) {
            for (int id : params.ids) {
                View v = holder.getView(id);
                if (v != null) {
                    v.setOnClickListener(clicked -> {
                        if (params.viewClickListener != null) {
                            params.viewClickListener.onViewClick(holder, clicked, this);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(params.cancelableOutside);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        lp.width = params.width > 0 ? params.width
                : params.widthAspect > 0 ? (int) (screenWidth * params.widthAspect) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = params.height > 0 ? params.height
                : params.heightAspect > 0 ? (int) (screenHeight * params.heightAspect) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = params.gravity;
        lp.dimAmount = params.dimAmount;
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (params != null && params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
    }

    /** Adds the dialog to its FragmentManager. */
    public TDialog show() {
        params.fragmentManager.beginTransaction().add(this, params.tag).commitAllowingStateLoss();
        return this;
    }

    public static class Builder {
        FragmentManager fragmentManager;
        int layoutRes;
        View dialogView;
        int width;
        int height;
        float widthAspect;
        float heightAspect;
        int gravity = android.view.Gravity.CENTER;
        float dimAmount = 0.2f;
        boolean cancelableOutside = true;
        String tag = "TDialog";
        int[] ids;
        OnBindViewListener bindViewListener;
        OnViewClickListener viewClickListener;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View view) {
            this.dialogView = view;
            return this;
        }

        public Builder setWidth(int widthPx) {
            this.width = widthPx;
            return this;
        }

        public Builder setHeight(int heightPx) {
            this.height = heightPx;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            // The context is not used here: the fraction is applied to the screen width only when
            // the dialog starts, and a width from setWidth wins over it whatever the order. The
            // TDialog library works the width out from the context as soon as this is called.
            this.widthAspect = widthAspect;
            return this;
        }

        public Builder setScreenHeightAspect(Context context, float heightAspect) {
            this.heightAspect = heightAspect;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDimAmount(float dim) {
            this.dimAmount = dim;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            this.ids = ids;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            this.bindViewListener = listener;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            this.viewClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public TDialog create() {
            TDialog dialog = new TDialog();
            dialog.params = this;
            return dialog;
        }
    }
}
