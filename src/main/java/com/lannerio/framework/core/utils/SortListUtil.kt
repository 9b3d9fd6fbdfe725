/*
 * Sorts a mutable list in place by calling the named public no-argument getter on each element
 * through reflection, on every comparison. For "desc" it reverses that comparator.
 */
package com.lannerio.framework.core.utils

/**
 * Sorts a list in place by the value a no-argument getter returns, e.g.
 * SortListUtil<Msg>().Sort(list, "getSort", "asc"); any order other than "desc" is ascending.
 */
class SortListUtil<E> {
    @Suppress("FunctionName", "UNCHECKED_CAST")
    fun Sort(list: MutableList<E>?, method: String, order: String?) {
        list ?: return
        val comparator = Comparator<E> { a, b ->
            val va = a?.let { it.javaClass.getMethod(method).invoke(it) } as Comparable<Any>?
            val vb = b?.let { it.javaClass.getMethod(method).invoke(it) }
            when {
                va == null && vb == null -> 0
                // Null elements and null getter values sort first. The reversed comparator moves
                // them last: [3, null, 1] becomes [null, 1, 3], or [3, 1, null] with "desc".
                va == null -> -1
                vb == null -> 1
                else -> va.compareTo(vb)
            }
        }
        list.sortWith(if (order == "desc") comparator.reversed() else comparator)
    }
}
