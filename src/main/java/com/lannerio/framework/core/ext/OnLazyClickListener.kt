/*
 * onClick forwards to onLazyClick only for a non-null view that clickEnable accepts.
 */
package com.lannerio.framework.core.ext

import android.view.View

interface  OnLazyClickListener: View.OnClickListener {

    //执行真正的点击
    fun onLazyClick(v: View)

    //这里进行过滤点击
    override fun onClick(v: View?) {
        if(v != null && clickEnable(v)) onLazyClick(v)
    }

}
