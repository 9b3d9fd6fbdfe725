/*
 * Shows the search-history delete layout as a dialog with a transparent window background. Its
 * cancel and delete buttons both send clicks to one listener, which tells them apart by the
 * clicked View. Each click is wrapped in NBSActionInstrumentation enter and exit calls.
 */
package com.lannerio.clouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lannerio.clouddisk.R;

public class DeleteSearchHistoryDialog extends Dialog implements View.OnClickListener {

    private TextView searchHistoryCancel;

    private TextView searchHistoryDelete;

    private Context context;
    private DeleteSearchHistoryListener mListener;

    /**
     * Sets no listener; only the three-argument constructor supplies mListener.
     */
    public DeleteSearchHistoryDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DeleteSearchHistoryDialog(Context context, int themeResId, DeleteSearchHistoryListener listener) {
        super(context, themeResId);
        this.context = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_history_view);
        // The window background is set after the content view, inside onCreate.
        getWindow().setBackgroundDrawableResource(R.color.transparent_background);
        initView();
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the listener call, so the instrumentation spans the
        // whole click handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        mListener.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initView() {

        // The lookups find the buttons only because initView runs after setContentView in
        // onCreate.
        searchHistoryCancel = (TextView) findViewById(R.id.searchHistoryCancel);
        searchHistoryCancel.setOnClickListener(this);

        searchHistoryDelete = (TextView) findViewById(R.id.searchHistoryDelete);
        searchHistoryDelete.setOnClickListener(this);
    }

    public interface DeleteSearchHistoryListener {
        void onClick(View view);
    }
}
