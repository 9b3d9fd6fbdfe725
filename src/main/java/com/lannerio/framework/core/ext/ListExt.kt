/*
 * Splits lists into fixed-size chunks and removes index ranges in place, both by working on
 * subList views of the receiver.
 */
package com.lannerio.framework.core.ext

import java.util.ArrayList

/**
 * 列表按固定长度分割成几份
 * @param splitItemNum 每份的元素个数
 * @return List<List<T>>
 */
fun <T> List<T>.averageAssignFixLength(splitItemNum: Int): List<List<T>> {
    val result = ArrayList<List<T>>()
    if (isEmpty() || splitItemNum <= 0) {
        return result
    }
    // Chunks are subList views, and a list no longer than splitItemNum is returned as its own
    // single chunk, so every chunk shares storage with the receiver.
    if (size <= splitItemNum) {
        result.add(this)
    } else {
        // remainder holds the chunk count, size divided by splitItemNum rounded up: size 7 and
        // splitItemNum 3 give 3 chunks [0,3), [3,6), [6,7), and only the last may be short.
        val remainder = if (size % splitItemNum == 0) {
            size / splitItemNum
        } else {
            (size / splitItemNum) + 1
        }
        for (i in 0 until remainder) {
            result.add(
                if (i < remainder - 1) {
                    this.subList(i * splitItemNum, (i + 1) * splitItemNum)
                } else {
                    this.subList(i * splitItemNum, this.size)
                }
            )
        }
    }
    return result
}

/**RemoveRange
 * @param index 需要移除的初始索引，范围在[0,列表总数-1]。
 * @param length 需要移除的长度，范围在[0,列表总数-index]。为-1时移除到列表末尾。
 * @return ArrayList<T>
 */
fun <T> ArrayList<T>.removeRange(index: Int, length: Int = -1) = apply {
    // Clearing the subList view removes those elements from the receiver; e.g. [a,b,c,d] with
    // index 1 and length 2 becomes [a,d]. Indexes outside the list throw.
    if (length == -1) {
        this.subList(index, this.size).clear()
    } else {
        this.subList(index, index + length).clear()
    }
}

/**RemoveRange
 * @param index 需要移除的初始索引，范围在[0,列表总数-1]。
 * @param length 需要移除的长度，范围在[0,列表总数-index]。为-1时移除到列表末尾。
 * @return MutableList<T>
 */
fun <T> MutableList<T>.removeRange(index: Int, length: Int = -1) = apply {
    if (length == -1) {
        this.subList(index, this.size).clear()
    } else {
        this.subList(index, index + length).clear()
    }
}
