/*
 * Wraps an Intent in a chainable Builder. Callers set the target class, data, flags and typed
 * extras, then start the intent directly, in FragmentParentActivity for a Fragment class, or with
 * a container transform. The context given to setClass is kept and used for the start, so setClass
 * must come before startActivity.
 */
package com.lannerio.framework.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.skydoves.transformationlayout.TransformationCompat
import com.skydoves.transformationlayout.TransformationLayout
import java.io.Serializable

/**
 * Builds and starts intents: plain activities, or a Fragment hosted in FragmentParentActivity.
 */
object IntentBuilder {

    class Builder() {
        private val intent = Intent()

        /**
         * Property initializers run before this body, so the context stored by setClass is not
         * reset to null afterwards.
         */
        constructor(context: Context?, clazz: Class<*>) : this() {
            setClass(context, clazz)
        }

        private var context: Context? = null

        fun getIntent(): Intent = intent

        /** Stores [value] under the extra type that fits it; a Parcelable goes in as Parcelable. */
        @Suppress("UNCHECKED_CAST")
        fun putExtra(key: String, value: Any?): Builder {
            // Branch order matters: String is tested before CharSequence, Bundle before
            // Parcelable, and Parcelable and ArrayList before Serializable, since the later types
            // include the earlier ones.
            when (value) {
                // A null value is stored as a null String extra, so the key is present with no
                // value.
                null -> intent.putExtra(key, null as String?)
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is ArrayList<*> -> when {
                    // A list of only Parcelables or only Strings goes in as the matching list
                    // extra. An empty or mixed list, such as ["a", 1], goes in as one
                    // Serializable.
                    value.isNotEmpty() && value.all { it is Parcelable } ->
                        intent.putParcelableArrayListExtra(key, value as ArrayList<out Parcelable>)
                    value.isNotEmpty() && value.all { it is String } ->
                        intent.putStringArrayListExtra(key, value as ArrayList<String>)
                    else -> intent.putExtra(key, value as Serializable)
                }
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("extra $key: ${value.javaClass.name} is neither Parcelable nor Serializable")
            }
            return this
        }

        fun putExtras(bundle: Bundle?): Builder {
            bundle?.let { intent.putExtras(it) }
            return this
        }

        fun setClass(context: Context?, clazz: Class<*>?): Builder {
            this.context = context
            // The context is kept even when clazz is null, so startActivity can still run an
            // intent aimed only by setData.
            if (context != null && clazz != null) {
                intent.setClass(context, clazz)
            }
            return this
        }

        fun setData(uri: Uri?): Builder {
            intent.data = uri
            return this
        }

        fun setFlags(flags: Int): Builder {
            // Replaces every flag set before, including any added by addFlags.
            intent.flags = flags
            return this
        }

        fun addFlags(flags: Int): Builder {
            intent.addFlags(flags)
            return this
        }

        /**
         * Starts the activity set with setClass/setData, with the scene-transition [options] when
         * given; from a non-activity context as a new task.
         */
        @JvmOverloads
        fun startActivity(options: Bundle? = null): Builder {
            val ctx = context ?: throw IllegalStateException("setClass(context, ...) first")
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
            // throws. The flag stays on the intent for later starts.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent, options)
            return this
        }

        /**
         * Opens [clazz] in FragmentParentActivity (without its title bar unless KEY_TOOLBAR is put
         * in); the fragment reads the extras through its intent.
         */
        @JvmOverloads
        fun startParentActivity(context: Context?, clazz: Class<out Fragment?>, options: Bundle? = null): Builder {
            // A null context makes the call a silent no-op.
            if (context == null) return this
            parentIntent(context, clazz)
            return startActivity(options)
        }

        /**
         * A fragment with no activity, such as one not attached, gives a no-op.
         */
        @JvmOverloads
        fun startParentActivity(fragment: Fragment?, clazz: Class<out Fragment?>, options: Bundle? = null): Builder =
            startParentActivity(fragment?.activity, clazz, options)

        /** As startParentActivity, with the container transform from [layout] to the new screen. */
        fun startParentTransformationActivity(activity: Activity?, layout: TransformationLayout, clazz: Class<out Fragment?>): Builder {
            if (activity == null) return this
            parentIntent(activity, clazz)
            // The start goes through TransformationCompat with the layout instead of
            // startActivity, so neither the new-task flag nor options apply here.
            TransformationCompat.startActivity(layout, intent)
            return this
        }

        private fun parentIntent(context: Context, clazz: Class<out Fragment?>) {
            setClass(context, FragmentParentActivity::class.java)
            // The Fragment class travels as a Serializable extra under KEY_FRAGMENT, next to any
            // extras already put.
            intent.putExtra(FragmentParentActivity.KEY_FRAGMENT, clazz)
        }

        fun finish(activity: Activity?) {
            activity?.finish()
        }

        fun finishAfterTransition(activity: Activity?) {
            activity?.finishAfterTransition()
        }
    }
}
