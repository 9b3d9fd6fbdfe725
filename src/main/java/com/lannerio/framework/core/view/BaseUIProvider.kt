/*
 * Holds a nullable, settable BaseUIFactory subclass, null until assigned.
 */
package com.lannerio.framework.core.view

/**
 * 得到BaseUIFactory的类
 */
object BaseUIProvider {
    var baseUIFactoryClass: Class<out BaseUIFactory>? = null
}
