/*
 * Declares an empty singleton object that holds no state or methods.
 */
package com.lannerio.clouddisk.interceptor

object SignParameterInterceptor
