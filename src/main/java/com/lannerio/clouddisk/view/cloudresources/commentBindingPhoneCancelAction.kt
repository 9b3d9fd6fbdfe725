/*
 * Holds a no-argument lambda of type () -> Unit whose body is empty, so invoking it has no effect.
 */
package com.lannerio.clouddisk.view.cloudresources

internal val commentBindingPhoneCancelAction = { }
