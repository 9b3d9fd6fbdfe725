/*
 * Declares an abstract lazy-loading fragment base for disk file screens.
 */
package com.lannerio.disk.view.file

import com.lannerio.framework.core.base.BaseLazyFragment

abstract class BaseDiskFileFragment : BaseLazyFragment()
