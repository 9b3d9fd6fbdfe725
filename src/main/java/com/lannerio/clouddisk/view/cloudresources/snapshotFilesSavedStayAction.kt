/*
 * Holds a no-argument lambda of type () -> Unit whose empty body makes every call have no effect.
 */
package com.lannerio.clouddisk.view.cloudresources

internal val snapshotFilesSavedStayAction = { }
