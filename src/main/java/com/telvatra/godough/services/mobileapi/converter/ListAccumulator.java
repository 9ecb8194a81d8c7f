package com.telvatra.godough.services.mobileapi.converter;

import java.util.List;

/**
 * Appends an item to a list.
 * 
 * @param <T> the item type
 */
public interface ListAccumulator<T> {
	/**
	 * Nothing is returned, so callers see the result only through the passed list.
	 */
	void append(List<T> list, T item);
}
