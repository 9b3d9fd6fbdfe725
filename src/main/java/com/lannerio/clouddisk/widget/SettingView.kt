/*
 * A settings row inflated from view_setting_layout, with an icon, a name, extras text and a
 * trailing more arrow. Construction reads the SettingView styleable attributes once and applies
 * them to the views. The fluent setters can later overwrite single parts, and each returns the
 * view so calls can be chained.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action0
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible

class SettingView : FrameLayout {
    /**
     * These are assigned in init during construction, so they are set before any setter can run.
     */
    lateinit var ivIcon: ImageView
    lateinit var ivMore: ImageView
    lateinit var tvName: TextView
    lateinit var tvExtras: TextView

    /**
     * While this is null, taps on the row do nothing.
     */
    var clickAction: Action0? = null

    /**
     * Each constructor chains to the three-argument one, so init runs exactly once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context, attributeSet)
    }

    fun init(context: Context, attributeSet: AttributeSet?) {
        // Attributes are read by their position in the styleable array (extras 0, icon 1, name 2,
        // more 3), so these indices must match that array's order.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SettingView)
        // A reference to a string resource gives a nonzero id; a literal string gives 0 and is
        // read through getText instead.
        val nameId = typedArray.getResourceId(2, 0)
        val name = typedArray.getText(2)
        val extrasId = typedArray.getResourceId(0, 0)
        val extras = typedArray.getText(0)
        val iconId = typedArray.getResourceId(1, 0)
        // True, which is the default, shows ivMore; false hides it.
        val hiddenMore = typedArray.getBoolean(3, true)
        // Because the layout is attached to root, inflate returns this view, so the lookups and
        // the click listener below apply to the whole row.
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_setting_layout, this, true)
        ivIcon = inflate.findViewById(com.lannerio.clouddisk.release.R.id.ivIcon)
        ivMore = inflate.findViewById(R.id.ivMore)
        tvName = inflate.findViewById(com.lannerio.clouddisk.release.R.id.tvName)
        tvExtras = inflate.findViewById(R.id.tvExtras)
        // If the icon attribute is absent, its id is 0, which leaves the image empty.
        ivIcon.setImageResource(iconId)
        if (nameId == 0) {
            tvName.text = name
        } else {
            tvName.setText(nameId)
        }
        if (extrasId == 0) {
            tvExtras.text = extras
        } else {
            tvExtras.setText(extrasId)
        }
        if (hiddenMore) {
            ivMore.visible()
        } else {
            ivMore.invisible()
        }

        // Clicks on the whole row call the current clickAction, so setAction can be called at any time
        // after inflation.
        inflate.onClick {
            clickAction?.call()
        }
    }

    fun setIcon(iconId: Int): SettingView {
        ivIcon.setImageResource(iconId)
        return this
    }

    fun setNameText(nameText: String): SettingView {
        tvName.text = nameText
        return this
    }

    fun setExtrasText(extrasText: String): SettingView {
        tvExtras.text = extrasText
        return this
    }

    fun setAction(action: Action0): SettingView {
        clickAction = action
        return this
    }
}
