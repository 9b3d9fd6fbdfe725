/*
 * Builds a callback that forwards the received comment to commentDetailLiveData unchanged,
 * including null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntry

fun BBSViewModel.commentDetailHandler() :(CommentEntry?) ->Unit ={
    commentDetailLiveData.postValue(it)
}
