/*
 * Holds two Android color ints: the achievement list header's background and an edge color used
 * for the header strip and icon backgrounds.
 */
package com.melverio.api.scoreclient.ui;

public class Theme {

	private int _backgroundColor;

	private int _edgeColor;

	public Theme(int backgroundColor, int edgeColor) {
		_backgroundColor = backgroundColor;
		_edgeColor = edgeColor;
	}

	/**
	 * background color
	 * @return
	 */
	public int getBackgroundColor() {
		return _backgroundColor;
	}

	/**
	 * edge color
	 * @return
	 */
	public int getEdgeColor() {
		return _edgeColor;
	}
}
