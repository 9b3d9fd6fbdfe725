/*
 * Reflection helpers that cast generic type information straight to Class.
 */
package com.lannerio.framework.core.common

import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType

/**
 *  @方法或属性解释: 反射工具类
 */
object Clazz {
    /**
     * 得到泛型对应的Class
     * @param instance 泛型对应的类
     */
    fun <T> getClass(instance: Any): Class<T> {
        // This works only when the instance's direct superclass is parameterized and its first
        // type argument is a plain class. Otherwise a cast throws.
        return (instance.javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0] as Class<T>
    }

    fun <T> getFiledClazz(field: Field): Class<T> {
        return field.genericType as Class<T>
    }
}
