/*
 * A generic predicate where accept decides whether an item is kept.
 */
package com.melverio.api.promptclient.more;

public interface Filter<T> {

	public boolean accept(T t);

}
