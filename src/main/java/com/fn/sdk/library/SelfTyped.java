package com.fn.sdk.library;

/**
 * 返回实现类自身类型的实例
 *
 * @param <T> 实现类类型
 */
public interface SelfTyped<T> {
    /**
     * Returns this instance typed as the implementing class.
     */
    T self();
}
