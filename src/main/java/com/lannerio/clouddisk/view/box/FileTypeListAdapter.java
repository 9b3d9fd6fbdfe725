/*
 * List adapter for file-type rows. Each FileTypeEntity is bound to a row inflated from
 * item_file_type_list_view, and the entity's drawable resource is shown in the row's fileTypeImg
 * view.
 */
package com.lannerio.clouddisk.view.box;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannerio.clouddisk.R;
import com.lannerio.clouddisk.entity.FileTypeEntity;

public class FileTypeListAdapter  extends BaseQuickAdapter<FileTypeEntity, BaseViewHolder> {
    private Context context;
    public FileTypeListAdapter(Context context, int flag) {
        super(R.layout.item_file_type_list_view);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, FileTypeEntity item) {
        ImageView fileImg = holder.getView(R.id.fileTypeImg);
        fileImg.setImageResource(item.getDrawableResId());
    }
}
