/*
 * Shows a one-shot time-picker dialog built with the pickerview library's TimePickerBuilder, and
 * reports the chosen moment to a callback as epoch milliseconds. Each companion function makes a
 * fresh instance for one context and one callback, then calls one instance method. That method
 * builds the view into timePickerView, sets its title and shows it. The OK and cancel buttons of
 * the custom layout read timePickerView when tapped, and both clear it after dismissing. setTitle
 * must run after the build, because it dereferences the field with !!.
 */
package com.lannerio.framework.core.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lannerio.framework.R
import java.util.Calendar

/**
 * The constructor is private, so instances come only from the companion functions, each for a
 * single dialog.
 */
class DatePickerUtils private constructor(private val callBack: TimePickerviewCallBack, private val mContext: Context) {
    /**
     * Set during build and cleared by either button; it is null before building and after
     * dismissal.
     */
    private var timePickerView: TimePickerView? = null

    /**
     * submit receives date.time, which is the selected Date in epoch milliseconds.
     */
    interface TimePickerviewCallBack {
        fun submit(time: Long)
    }

    /**
     * The setType flags are ordered year, month, day, hour, minute, second, so only the year and
     * month wheels appear here. Labels are still passed for all six positions.
     */
    fun createYMPicker(title: Int, selectedDate: Calendar = Calendar.getInstance()) {
        // The listener is reached only through returnData in the OK handler; the cancel handler
        // never calls returnData, so cancelling never calls submit.
        timePickerView = TimePickerBuilder(mContext, OnTimeSelectListener { date, view ->
            callBack?.submit(date.time)
        })
                .setDividerColor(mContext!!.resources.getColor(R.color.colorPrimary))
                .setTextColorCenter(mContext.resources.getColor(R.color.colorPrimary))
                .setDate(selectedDate)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel(mContext.getString(R.string.text_year), mContext.getString(R.string.text_month), mContext
                        .getString(R.string.text_day), mContext.getString(R.string.text_hour), mContext
                        .getString(R.string.text_min), mContext.getString(R.string.text_sec))
                .setLayoutRes(R.layout.picker_custom) { v ->
                    v.findViewById<View>(R.id.btn_ok).setOnClickListener {
                        // The lambda reads the field rather than a captured local, so it acts on
                        // whatever timePickerView holds at tap time.
                        timePickerView?.let {
                            it.returnData()
                            it.dismiss()
                            // After clearing, a repeated tap finds null and does nothing.
                            timePickerView = null
                        }
                    }
                    v.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                        timePickerView?.let {
                            it.dismiss()
                            timePickerView = null
                        }
                    }
                }.build()

        // This call must follow the assignment above, since setTitle uses timePickerView!!.
        setTitle(title)

        timePickerView?.let {
            it.show()
        }
    }

    /**
     * The flags enable only the hour and minute wheels; no seconds wheel is shown. No range is
     * set, so selectedDate only positions the wheels.
     */
    fun createHSPicker(title: Int, selectedDate: Calendar = Calendar.getInstance()) {
        timePickerView = TimePickerBuilder(mContext, OnTimeSelectListener { date, view ->
            callBack?.submit(date.time)
        })
                .setDividerColor(mContext!!.resources.getColor(R.color.colorPrimary))
                .setTextColorCenter(mContext.resources.getColor(R.color.colorPrimary))
                .setDate(selectedDate)
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setLabel(mContext.getString(R.string.text_year), mContext.getString(R.string.text_month), mContext
                        .getString(R.string.text_day), mContext.getString(R.string.text_hour), mContext
                        .getString(R.string.text_min), mContext.getString(R.string.text_sec))
                .setLayoutRes(R.layout.picker_custom) { v ->
                    v.findViewById<View>(R.id.btn_ok)
                            .setOnClickListener {
                                timePickerView?.let {
                                    it.returnData()
                                    it.dismiss()
                                    timePickerView = null
                                }
                            }
                    v.findViewById<View>(R.id.btn_cancel)
                            .setOnClickListener {
                                timePickerView?.let {
                                    it.dismiss()
                                    timePickerView = null
                                }
                            }
                }.build()
        setTitle(title)

        timePickerView?.let {
            it.show()
        }
    }

    /**
     * Shows the year, month and day wheels. The future argument picks a range bound relative to
     * selectedDate, which is applied to the builder before build.
     */
    fun createDatePicker(future: Int, title: Int, selectedDate: Calendar = Calendar.getInstance()) {
        val builder = TimePickerBuilder(mContext, OnTimeSelectListener { date, v -> callBack?.submit(date.time) })
        builder
                .setDividerColor(mContext!!.resources.getColor(R.color.colorPrimary))
                .setDate(selectedDate)
                .setTextColorCenter(mContext.resources.getColor(R.color.colorPrimary))
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel(mContext.getString(R.string.text_year), mContext.getString(R.string.text_month), mContext
                        .getString(R.string.text_day), mContext.getString(R.string.text_hour), mContext
                        .getString(R.string.text_min), mContext.getString(R.string.text_sec))
                .setLayoutRes(R.layout.picker_custom) { v ->
                    v.findViewById<View>(R.id.btn_ok)
                            .setOnClickListener {
                                // timePickerView is assigned before the user can tap. A second
                                // tap after the field was cleared does nothing here, like the
                                // ?.let form used in the year-month and hour-minute pickers.
                                timePickerView?.let {
                                    it.returnData()
                                    it.dismiss()
                                    timePickerView = null
                                }
                            }
                    v.findViewById<View>(R.id.btn_cancel)
                            .setOnClickListener {
                                timePickerView?.let {
                                    it.dismiss()
                                    timePickerView = null
                                }
                            }
                }

        // Example: with MAX_PRESENT and the default selectedDate of now, dates after today cannot
        // be picked; MIN_PRESENT blocks dates before it. Any value other than the three constants
        // matches no branch, so no range call is made.
        when (future) {
            NO_LIMIT -> builder.setRangDate(null, null)
            MAX_PRESENT -> builder.setRangDate(null, selectedDate)
            MIN_PRESENT -> builder.setRangDate(selectedDate, null)
        }
        // The view is built only after the range call, so the built picker carries the chosen
        // bounds.
        timePickerView = builder.build()

        setTitle(title)

        timePickerView?.let {
            it.show()
        }
    }

    /**
     * Same flow as createDatePicker but with the hour and minute wheels added; seconds stay
     * hidden.
     */
    fun createYMDHMPicker(future: Int, title: Int, selectedDate: Calendar = Calendar.getInstance()) {
        val builder = TimePickerBuilder(mContext, OnTimeSelectListener { date, v -> callBack?.submit(date.time) })
        builder
                .setDividerColor(mContext.resources.getColor(R.color.colorPrimary))
                .setDate(selectedDate)
                .setTextColorCenter(mContext.resources.getColor(R.color.colorPrimary))
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setLabel(mContext.getString(R.string.text_year), mContext.getString(R.string.text_month), mContext
                        .getString(R.string.text_day), mContext.getString(R.string.text_hour), mContext
                        .getString(R.string.text_min), mContext.getString(R.string.text_sec))
                .setLayoutRes(R.layout.picker_custom) { v ->
                    v.findViewById<View>(R.id.btn_ok)
                            .setOnClickListener {
                                timePickerView?.let {
                                    it.returnData()
                                    it.dismiss()
                                    timePickerView = null
                                }
                            }
                    v.findViewById<View>(R.id.btn_cancel)
                            .setOnClickListener {
                                timePickerView?.let {
                                    it.dismiss()
                                    timePickerView = null
                                }
                            }
                }

        // Same mapping of future to bounds as in createDatePicker, with selectedDate as the bound.
        when (future) {
            NO_LIMIT -> builder.setRangDate(null, null)
            MAX_PRESENT -> builder.setRangDate(null, selectedDate)
            MIN_PRESENT -> builder.setRangDate(selectedDate, null)
        }
        timePickerView = builder.build()

        setTitle(title)

        timePickerView?.let {
            it.show()
        }
    }

    /**
     * Looks up tv_title inside the picker's custom layout; this throws a NullPointerException if
     * called before a build or after a button has cleared the field.
     */
    fun setTitle(text: Int) {
        (timePickerView!!.findViewById(R.id.tv_title) as TextView).setText(text)
    }

    companion object {
        // Range modes: selected date is the upper bound, the lower bound, or no bound at all
        const val MAX_PRESENT = 17
        const val MIN_PRESENT = 18
        const val NO_LIMIT = 19

        /**
         * A new instance per call means pickers never share timePickerView. The button lambdas
         * capture the instance, so it stays reachable while its dialog is shown.
         */
        fun createYMPicker(context: Context, title: Int, callBack: TimePickerviewCallBack) {
            DatePickerUtils(callBack, context).createYMPicker(title)
        }

        fun createHSPicker(context: Context, title: Int, callBack: TimePickerviewCallBack) {
            DatePickerUtils(callBack, context).createHSPicker(title)
        }

        /**
         * The factory takes title before future, while the instance method takes future first, so
         * the arguments are swapped when passed on.
         */
        fun createYMDHMPicker(context: Context, title: Int, future: Int, callBack: TimePickerviewCallBack) {
            DatePickerUtils(callBack, context).createYMDHMPicker(future, title)
        }

        /**
         * Behaves the same as createDatePicker below; both use the current time as the start date
         * and range bound.
         */
        fun createYMDPicker(context: Context, title: Int, future: Int, callBack: TimePickerviewCallBack) {
            DatePickerUtils(callBack, context).createDatePicker(future, title)
        }

        /**
         * Example: with MIN_PRESENT and a given selectedDate, the wheels start at that date and
         * nothing earlier can be chosen.
         */
        fun createYMDPicker(context: Context, title: Int, future: Int, selectedDate: Calendar, callBack: TimePickerviewCallBack) {
            DatePickerUtils(callBack, context).createDatePicker(future, title, selectedDate)
        }

        /**
         * Duplicate entry point for createYMDPicker without a selectedDate; the instance method's
         * default of Calendar.getInstance() is used.
         */
        fun createDatePicker(context: Context, title: Int, future: Int, callBack: TimePickerviewCallBack) {
            DatePickerUtils(callBack, context).createDatePicker(future, title)
        }
    }
}
