package com.telvatra.godough.core.model;

/**
 * A row of a sectioned list: either an item or the header of the section that follows.
 */
public interface ListItem {

	boolean isHeader();

	String getHeaderTitle();

	/**
	 * A header row for the section this item starts.
	 */
	ListItem createHeader();

	/**
	 * Same as {@link #getHeaderTitle()}.
	 */
	default String getTitle() {
		return getHeaderTitle();
	}

	/**
	 * Same as {@link #getHeaderTitle()}.
	 */
	default String getHeaderText() {
		return getHeaderTitle();
	}
}
