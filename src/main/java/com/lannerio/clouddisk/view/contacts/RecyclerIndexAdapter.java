/*
 * Fills each contact row with the name, the phones joined by commas, and the name's first
 * character. Tapping the call icon passes the contact to the callback given to setAction1.
 * getPositionForCategory and isCategory find the first row of each group, so callers can jump to a
 * letter or mark where a group starts.
 */
package com.lannerio.clouddisk.view.contacts;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lannerio.apk.utils.Lists;
import com.lannerio.clouddisk.R;
import com.lannerio.clouddisk.entity.Action1;
import com.lannerio.framework.core.entity.ContactsEntity;
import com.lannerio.framework.core.utils.IdsUtil;

public class RecyclerIndexAdapter extends BGARecyclerViewAdapter<ContactsEntity> {
    private Action1<ContactsEntity> mAction1;

    public RecyclerIndexAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_index_contact);
    }

    @Override
    public void fillData(BGAViewHolderHelper helper, final int position, final ContactsEntity item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvPhone, IdsUtil.toString(item.getPhones(), ","));
        // A null or empty name shows an empty initial, so charAt(0) is never reached on an empty
        // string.
        helper.setText(R.id.tvIcon, TextUtils.isEmpty(item.getName()) ? "" : String.valueOf(item.getName().charAt(0)));
        helper.getView(R.id.ivCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs only when the contact has at least one phone. setAction1 must
                // have been called before such a tap.
                if (Lists.isNotEmpty(item.getPhones())){
                    mAction1.call(item);
                }
            }
        });
    }

    /**
     * True only when position is the first row of its group. With groups A, A, B, positions 0 and
     * 2 give true and position 1 gives false.
     */
    public boolean isCategory(int position) {
        return position == getPositionForCategory(getItem(position).getGroup().charAt(0));
    }

    /**
     * Scans linearly and returns the first row whose group, upper-cased, starts with category, or
     * -1 if no row matches. For example, groups A, A, B give 2 for 'B'. Every row's group must be
     * non-empty.
     */
    public int getPositionForCategory(char category) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getGroup().toUpperCase().charAt(0) == category) {
                return i;
            }
        }
        return -1;
    }

    public void setAction1(Action1<ContactsEntity> action1){
        mAction1 = action1;
    }

}
