/*
 * Validates one string through a chain of rule calls and reports only the first failure. Each rule
 * returns the same instance and does nothing once a failure is recorded, so the earliest failing
 * rule's message is the one kept. The state survives between chains, so init must be called before
 * validating a new value; with only replaces the value. isValid ends a chain, toasting the stored
 * message on failure and returning the pass flag.
 */
package com.lannerio.framework.core.utils

import android.text.TextUtils
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.ext.isPhone
import com.lannerio.framework.core.ext.showToast
import java.util.regex.Pattern

/**
 * description: 验证字符串
 */
class VerifyChar {
    /** String to validate  */
    private var value: String? = null

    /**
     * Starts true and becomes false only through setFailureInfo; init is the only way back to
     * true.
     */
    private var isValidNoShowToast = true

    /** Error message  */
    private var error: String? = null

    init {
        init()
    }

    fun isValidNoShowToast(): Boolean {
        return isValidNoShowToast
    }

    fun isValid(): Boolean {
        // A toast appears only when a failure was recorded with a non-null message, and a null
        // message still makes the result false.
        if (error != null && !isValidNoShowToast && null != error) {
            error!!.showToast()
        }
        return isValidNoShowToast
    }

    fun init() {
        isValidNoShowToast = true
        error = null
    }

    /**
     * 需要验证的对象
     * @param value
     */
    fun with(value: String?): VerifyChar {
        this.value = value
        return this
    }

    fun with(
            value: String?,
            isRemoveSpace: Boolean
    ): VerifyChar {
        // Only the plain space character is removed, so "138 0000" becomes "1380000" but tabs and
        // other whitespace stay.
        this.value = if (value != null && isRemoveSpace) value.replace(" ", "") else value
        return this
    }

    fun required(error: String?): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        if (TextUtils.isEmpty(value)) {
            // A null message is replaced with an empty string, which still marks the chain as
            // failed.
            setFailureInfo(error ?: "")
        }
        return this
    }

    /**
     * 是否是手机
     */
    fun isPhone(error: String?): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        // A null or empty value fails here without calling the phone check.
        if (TextUtils.isEmpty(value) || value?.isPhone() != true) {
            setFailureInfo(error)
        }
        return this
    }

    fun required(errorReId: Int): VerifyChar {
        // The resource string is looked up even when an earlier rule has already failed.
        val error = BaseApp.context.resources.getString(errorReId)
        return required(error)
    }

    /**
     * length at least min chars
     */
    fun minLength(min: Int, error: String): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        // The value is force-unwrapped, so it must be non-null; calling required first guards
        // this, because a null value fails there and later rules return early.
        if (value!!.length < min) {
            setFailureInfo(error)
        }
        return this
    }

    fun minLength(min: Int, errorReId: Int): VerifyChar {
        val error = BaseApp.context.resources.getString(errorReId)
        return minLength(min, error)
    }

    /**
     * can't be longer than max
     */
    fun maxLength(max: Int, error: String): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        if (value!!.length > max) {
            setFailureInfo(error)
        }
        return this
    }

    fun maxLength(max: Int, errorReId: Int): VerifyChar {
        val error = BaseApp.context.resources.getString(errorReId)
        return maxLength(max, error)
    }

    /**
     * must be between min and max length
     */
    fun betweenLength(min: Int, max: Int, error: String): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        // Both bounds are inclusive: with min 6 and max 20, a 5-character value fails, while 6 and
        // 20 characters pass.
        if (value!!.length > max || value!!.length < min) {
            setFailureInfo(error)
        }
        return this
    }

    fun betweenLength(min: Int, max: Int, errorReId: Int): VerifyChar {
        val error = BaseApp.context.resources.getString(errorReId)
        return betweenLength(min, max, error)
    }

    /**
     * `value` 必须和expected相等
     * @param expected expected value
     * @param error 错误提示消息
     */
    fun equal(expected: String, error: String): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        // Content equality is used, so a null value never equals the non-null expected string.
        if (value != expected) {
            setFailureInfo(error)
        }
        return this
    }

    fun equal(
            expected: String,
            errorReId: Int
    ): VerifyChar {
        val error = BaseApp.context.resources.getString(errorReId)
        return equal(expected, error)
    }

    /**
     * value must match the regular expression restrictions
     */
    fun matches(regularExpression: String, error: String): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        // The whole value must match the expression, not just a substring of it.
        if (!Pattern.matches(regularExpression, value!!)) {
            setFailureInfo(error)
        }
        return this
    }

    /**
     * 验证密码是否合法
     * @param error 错误提示消息
     */
    fun isPassword(error: String): VerifyChar {
        if (!isValidNoShowToast) {
            return this
        }
        // Accepts 6 to 20 letters or digits that are neither all letters nor all digits: "abc123"
        // passes, while "abcdef" and "123456" fail.
        val pattern = Pattern.compile("^(?!([a-zA-Z]+|\\d+)$)[a-zA-Z\\d]{6,20}$")
        if (!pattern.matcher(value).matches()) {
            setFailureInfo(error)
        }
        return this
    }

    fun matches(
            regularExpression: String,
            errorReId: Int
    ): VerifyChar {
        val error = BaseApp.context.resources.getString(errorReId)
        return matches(regularExpression, error)
    }

    /**
     * Sets the error data when a validation fails
     * @param error error string
     */
    internal fun setFailureInfo(error: String?) {
        // The guards in each rule mean this is reached only for the first failure in a chain.
        this.error = error
        isValidNoShowToast = false
    }
}
