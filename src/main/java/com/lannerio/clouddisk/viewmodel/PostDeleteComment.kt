/*
 * Posts both positions as one pair to deleteCommentLiveData, with level1Position first.
 */
package com.lannerio.clouddisk.viewmodel

fun DynamicViewModel.postDeleteComment(level1Position: Int, position: Int) {
    deleteCommentLiveData.postValue(Pair(level1Position, position))
}
