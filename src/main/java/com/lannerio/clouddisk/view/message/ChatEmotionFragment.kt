/*
 * Builds a seven-column GridView in code, filled from a plain ArrayAdapter whose cells are
 * re-centred. Clicks go to the shared listener from GlobalOnItemClickManagerUtils, which receives
 * the position in the emotions list.
 */
package com.lannerio.clouddisk.view.message

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The chat's emotion panel: a grid of emoji characters and a delete entry; a tap goes to the text
 * field through [GlobalOnItemClickManagerUtils].
 */
class ChatEmotionFragment : Fragment() {

    /**
     * The range holds 56 code points, each turned into its string. With the delete entry that
     * makes 57 cells, so the last of nine rows holds only the delete entry.
     */
    private val emotions: List<String> by lazy {
        (0x1F600..0x1F637).map { String(Character.toChars(it)) } + GlobalOnItemClickManagerUtils.DELETE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = GridView(requireContext())
        grid.numColumns = 7
        grid.gravity = Gravity.CENTER
        grid.adapter = object : ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, emotions) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply { gravity = Gravity.CENTER }
        }
        grid.onItemClickListener = GlobalOnItemClickManagerUtils.getInstance(requireContext()).getOnItemClickListener()
        return grid
    }
}
