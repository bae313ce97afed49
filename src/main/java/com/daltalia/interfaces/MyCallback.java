/*
 * A one-method callback that delivers a single result of type T.
 */
package com.daltalia.interfaces;

public interface MyCallback<T> {

	void call(T result);
}
