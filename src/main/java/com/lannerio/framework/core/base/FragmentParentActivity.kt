/*
 * Hosts one fragment, whose class is passed in the intent under KEY_FRAGMENT, inside a layout with
 * an optional toolbar chosen by KEY_TOOLBAR. onInitAttribute creates the fragment and commits it
 * into mContentLayout. onActivityResult and onBackPressed forward to it when it is a
 * BaseImmersionBarFragment. Both delegated properties throw until they are assigned, so nothing
 * may read them before onInitAttribute runs.
 */
package com.lannerio.framework.core.base

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lannerio.framework.R
import kotlin.properties.Delegates

/**
 *  @方法或属性解释:父容器
 */
class FragmentParentActivity: BaseImmersionBarActivity() {
    var fragment: Fragment by Delegates.notNull()

    /**
     * Assigned only when the hosted fragment extends BaseImmersionBarFragment. For any other
     * fragment, reading it throws IllegalStateException.
     */
    var baseFragment: BaseImmersionBarFragment by Delegates.notNull()

    companion object {
        val KEY_FRAGMENT = "KEY_FRAGMENT"

        val KEY_TOOLBAR = "KEY_TOOLBAR"
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)

        ba.mContentLayoutId = R.layout.activity_with_toolbar_layout
        val hasToolbar: Boolean = intent.getBooleanExtra(KEY_TOOLBAR, false)
        // The extra must hold a Class object. If it is missing or of another type, the cast
        // throws.
        val clazz: Class<*> = intent.getSerializableExtra(KEY_FRAGMENT) as Class<*>
        val name = clazz.name
        fragment = Fragment.instantiate(this, name)
        if (fragment is BaseImmersionBarFragment) {
            baseFragment = fragment as BaseImmersionBarFragment
        }
        val transaction = supportFragmentManager.beginTransaction()
        ba.mHasTitle = hasToolbar

        // The fragment's class name is also its tag, so it can be found again by name.
        transaction.replace(R.id.mContentLayout, fragment, name)
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (fragment as? BaseImmersionBarFragment)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back leaves the activity when a BaseImmersionBarFragment returns true, or at once for any
     * other fragment.
     */
    override fun onBackPressed() {
        val base = fragment as? BaseImmersionBarFragment
        if (base == null || base.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
