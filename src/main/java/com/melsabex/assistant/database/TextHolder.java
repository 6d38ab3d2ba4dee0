/*
 * Mutable holder for one text value, with a getter and a setter.
 */
package com.melsabex.assistant.database;

public class TextHolder {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
