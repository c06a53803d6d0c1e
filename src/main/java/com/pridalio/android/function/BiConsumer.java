/*
 * Declares a generic interface over two type parameters that declares no methods.
 */
package com.pridalio.android.function;

public interface BiConsumer<T, U> {
}
