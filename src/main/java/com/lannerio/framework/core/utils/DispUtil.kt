/*
 * Forces the stable device density onto a Resources object's configuration and display metrics.
 */
package com.lannerio.framework.core.utils

import android.content.res.Resources
import android.util.DisplayMetrics

object DispUtil {
    /**
     * Resets the density to the device's stock value, so a display-size change in the system
     * settings does not rescale the screens.
     */
    @JvmStatic
    fun disabledDisplayDpiChange(resources: Resources) {
        val configuration = resources.configuration
        if (configuration.densityDpi == DisplayMetrics.DENSITY_DEVICE_STABLE) return
        configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        val metrics = resources.displayMetrics
        metrics.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        // Density is dpi over 160: 420 dpi gives 2.625, and with a font scale of 1.15 the text
        // density is about 3.02.
        metrics.density = DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        metrics.scaledDensity = metrics.density * configuration.fontScale
        // updateConfiguration pushes the edited objects back, and only into the Resources passed
        // in.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, metrics)
    }
}
