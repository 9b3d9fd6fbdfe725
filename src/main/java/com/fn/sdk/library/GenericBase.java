/*
 * Empty abstract base class with a single type parameter, T.
 */
package com.fn.sdk.library;

public abstract class GenericBase<T> {
}
