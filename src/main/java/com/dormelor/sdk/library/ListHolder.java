/*
 * Empty generic abstract class with no members or behaviour of its own.
 */
package com.dormelor.sdk.library;

public abstract class ListHolder<T> {
}
