/*
 * Callbacks through which session list rows report taps on their header, image, voice, video or
 * file parts, and long presses, each by adapter position.
 */
package com.lannerio.clouddisk.view.message.adapter.holder

import android.view.View
import android.widget.ImageView

interface OnSessionItemClickListener {
    fun onHeaderClick(position: Int)
    fun onImageClick(view: View, position: Int)
    fun onVoiceClick(imageView: ImageView, position: Int)
    fun onVideoClick(imageView: ImageView, position: Int)
    fun onFileClick(imageView: ImageView, position: Int)
    fun onItemLongClick(mView: View, position: Int)
}
