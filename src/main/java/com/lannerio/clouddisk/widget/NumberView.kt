/*
 * A quantity stepper inflated from item_number_view_layout, with add and minus buttons around a
 * CountEditText that holds the value. Every change passes through the edit text's watcher, which
 * clamps to maxValue and notifies ValueChangeListener only when the number differs from oldValue.
 * setNumber raises isSetNum so that the change it causes updates oldValue without a callback.
 * Button taps call setText first, so their change still reaches the listener before setNumber
 * repeats it.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.onQuickClick
import com.lannerio.framework.core.ext.showToast

class NumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {
    val imgAdd: AppCompatImageView
    val imgSub: AppCompatImageView
    private var isShowEdit: Boolean = false
    val txtNumber: CountEditText
    /**
     * This is the upper bound for both taps and typed input; the minus button separately stops at
     * 0.
     */
    private var maxValue: Int = 100
    private var isSetNum: Boolean = false
    private var mValueChangeListener: ValueChangeListener? = null
    /**
     * Holds the last number seen by the watcher and is used to drop repeat callbacks for an
     * unchanged value.
     */
    private var oldValue: Int = 0

    init {
        inflate(context, R.layout.item_number_view_layout, this)
        imgAdd = findViewById(R.id.btn_add)
        imgSub = findViewById(R.id.btn_min)
        txtNumber = findViewById(R.id.edit_count)

        imgAdd.onQuickClick {
            val number = getNumber() + 1
            // A tap past maxValue only shows a toast and leaves the value as it is, for example at
            // 100 when the max is 100.
            if (number > maxValue) {
                "最大只能设置$maxValue".showToast()
                return@onQuickClick
            }
            txtNumber.setText(number.toString())
            setNumber(number)
        }
        imgSub.onQuickClick {
            var number = getNumber()
            if (number > 0) {
                number--
            }
            txtNumber.setText(number.toString())
            setNumber(number)
        }
        // Typing 150 with a max of 100 rewrites the text to 100. That nested change notifies the
        // listener and stores 100, so this outer pass then sees no difference and stays silent.
        txtNumber.afterTextChanged { txt ->
            var number = txt.getInt()
            if (number > maxValue) {
                number = maxValue
                "最大只能设置$maxValue".showToast()
                txtNumber.setText(number.toString())
            }
            if (mValueChangeListener == null || isSetNum) {
                isSetNum = false
                oldValue = number!!
            } else {
                if (oldValue != number) {
                    mValueChangeListener?.onValueChanged(number!!)
                    oldValue = number!!
                }
            }
        }
    }

    fun setMaxValue(value: Int) {
        maxValue = value
    }

    /**
     * Passing false leaves all visibilities as they are.
     */
    fun setShowEdit(isShowEdit: Boolean) {
        this.isShowEdit = isShowEdit
        if (isShowEdit) {
            imgAdd.visibility = View.VISIBLE
            imgSub.visibility = View.GONE
            txtNumber.visibility = View.GONE
        }
    }


    /**
     * 获取数量
     */
    fun getNumber(): Int {
        return txtNumber.text.toString().getInt()
    }

    /**
     * 设置数量
     *
     * @param number 数量
     */
    fun setNumber(number: Int) {
        isSetNum = true
        txtNumber.setText(number.toString() + "")
        txtNumber.setSelection(txtNumber.text.toString().length)
    }

    /**
     * Only the two buttons are disabled; the edit text still accepts typing.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        imgAdd.isEnabled = enabled
        imgSub.isEnabled = enabled
    }


    /**
     * 加减值监听
     *
     * @param valueChangeListener 监听
     * @param isChange            是否需要回调监听
     */
    @JvmOverloads
    fun setValueChangeListener(valueChangeListener: ValueChangeListener?, isChange: Boolean = true) {
        mValueChangeListener = valueChangeListener
        // With isChange true, the listener is called at once with the current number, and oldValue
        // is not updated.
        if (valueChangeListener != null && isChange) {
            valueChangeListener.onValueChanged(getNumber())
        }
    }

    interface ValueChangeListener {
        /**
         * This view never passes isAdd, so it always arrives as null.
         */
        fun onValueChanged(number: Int, isAdd: Boolean? = null)
    }

}
