/*
 * Runtime-retained field annotation with two flags, isRegisterError defaulting to true and
 * isSingle to false.
 */
package com.lannerio.framework.core.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FIELD

@Target(FIELD)
@Retention(RUNTIME)
@MustBeDocumented
annotation class BindViewModel(val isRegisterError: Boolean = true, val isSingle: Boolean = false)
