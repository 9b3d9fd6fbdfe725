/*
 * Pages through a list of strings, one string per page. Each page is inflated from
 * item_ipfs_message_layout, and its string is written into the page's tvMsg text view.
 */
package com.lannerio.clouddisk.view.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannerio.clouddisk.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;

public class IpfsIntroductionAdapter extends BannerAdapter<String, IpfsIntroductionAdapter.MessageHolder> {


    public IpfsIntroductionAdapter(ArrayList<String> memberList) {
        super(memberList);
    }

    @Override
    public MessageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(BannerUtils.getView(parent, R.layout.item_ipfs_message_layout));
    }

    @Override
    public void onBindView(MessageHolder holder, String data, int position, int size) {
        holder.tvMsg.setText(data);
    }

    /**
     * Finds tvMsg once, when the holder is created, so binding a page only sets its text. As an
     * inner class, each holder keeps a reference to its adapter instance.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        public TextView tvMsg;
        public MessageHolder(View view) {
            super(view);
            this.tvMsg = view.findViewById(R.id.tvMsg);
        }
    }
}
