/*
 * Abstract source of the base screens' title-bar sizes, background resources and views, their
 * progress view and their yes/no dialog. A subclass implements every getter and factory, and
 * onTitleCreated is an optional hook with an empty default.
 */
package com.lannerio.framework.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the title bar pieces, progress view and yes/no dialog of BaseUIActivity/BaseUIFragment.
 * Kernel.initBaseUIFactory names the subclass; it needs a (Context) constructor.
 */
public abstract class BaseUIFactory {
    /**
     * Set once from the constructor and available to subclasses when they create or size their
     * views.
     */
    protected Context mContext;

    public BaseUIFactory(Context context) {
        mContext = context;
    }

    public abstract int getTitleBackButtonLeftMargin();

    public abstract int getTitleBackButtonTopMargin();

    public abstract int getTitleBackButtonBottomMargin();

    public abstract int getTitleRightImageButtonRightMargin();

    public abstract int getTitleRightImageButtonTopMargin();

    public abstract int getTitleRightTextButtonRightMargin();

    public abstract int getTitleRightTextButtonTopMargin();

    public abstract int getProgressDialogSize();

    /** 0: no colour. */
    public abstract int getTitleBackagegroundColorRes();

    /** 0: no drawable. */
    public abstract int getTitleBackagegroundDrawbleRes();

    public abstract View createTitleBackButton();

    /**
     * Takes the icon's resource id. The two text variants below take either a literal string or a
     * string resource id.
     */
    public abstract View createTitleRightImageButton(int resId);

    public abstract View createTitleRightTextButton(String text);

    public abstract View createTitleRightTextButton(int textId);

    public abstract View createProgressDialog();

    /**
     * Gets the context for the dialog on each call rather than using mContext.
     */
    public abstract Dialog createYesNoDialog(Context context, String yesText, String noText, String message,
                                             int titleIcon, String title, DialogInterface.OnClickListener listener);

    /** Called once the title bar holds its back button (null when there is none) and title text. */
    public void onTitleCreated(Activity activity, View backButton, TextView titleView) {
    }
}
