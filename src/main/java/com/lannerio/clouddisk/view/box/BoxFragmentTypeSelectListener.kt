/*
 * Reacts to a category chosen in a selection dialog: it stores the value as the fragment's search
 * type, shows the matching label in tvClassify, reloads the list and clears the search box. A type
 * of -1 reloads the folder list; any other type asks the view model for files of that category in
 * the current order.
 */
package com.lannerio.clouddisk.view.box

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.base.DialogFragmentInterface
import com.lannerio.framework.core.ext.getString
import com.lannerio.kernel.config.GlobalSetting

internal class BoxFragmentTypeSelectListener(
    private val fragment: BoxFragment
) : DialogFragmentInterface.DialogSelectListener<Int> {
    override fun onClick(dialog: DialogFragment?, which: Int, data: Int?) {
        // A null selection throws here, so the dialog must always pass a value.
        fragment.searchType = data!!
        // Only 1 to 5 and 10 have labels; other values, including -1, leave the label empty.
        fragment.view?.findViewById<TextView>(R.id.tvClassify)!!.text = when (data!!) {
            1 -> {
                getString(R.string.text_doc)
            }

            2 -> {
                getString(R.string.text_image)
            }

            3 -> {
                getString(R.string.text_video)
            }

            4 -> {
                getString(R.string.text_music)
            }

            5 -> {
                getString(R.string.text_other)
            }

            10 -> {
                getString(R.string.text_app)
            }

            else -> {
                ""
            }
        }
        if (fragment.searchType == -1) {
            fragment.getFolderList()
        } else {
            fragment.mViewModel.fileCategory(hashMapOf(
                "token" to GlobalSetting.token,
                "fileType" to fragment.searchType,
                "order" to fragment.getSearchFormat()
            ))
        }

        fragment.view?.findViewById<XEditText>(R.id.etSearch)!!.setText("")
    }
}
