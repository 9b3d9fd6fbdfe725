/*
 * Runtime-retained annotation for classes or fields carrying two base URL strings, one named for
 * debug use.
 */
package com.lannerio.framework.core.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FIELD

@Target(FIELD, CLASS)
@Retention(RUNTIME)
@MustBeDocumented
annotation class BaseUrl(val baseUrl: String, val debugBaseUrl: String)
