package com.lannerio.framework.core.utils.biometric

/**
 * Possible biometric types.
 * [MULTIPLE] and [NONE] are custom values.
 */
enum class BiometricType {
    /**
     * Constant order fixes the ordinals, so reordering changes any stored ordinal values.
     */
    FACE,
    FINGERPRINT,
    IRIS,
    MULTIPLE,
    NONE
}
