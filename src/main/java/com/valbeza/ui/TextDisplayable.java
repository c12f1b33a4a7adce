package com.valbeza.ui;

/**
 * Lets callers pass text to any display without depending on its concrete type.
 */
public interface TextDisplayable {

	/**
	 * Displays the given text.
	 */
	public void displayText(String text);
}
