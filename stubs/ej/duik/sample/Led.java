/*
 * Sample: a widget of the sample front panel, a LED with its colour.
 */
package ej.duik.sample;

import ej.duik.Color;
import ej.duik.VisualObject;

public class Led extends VisualObject {
	private Color color;

	public void setColor(Color color) {
		this.color = color;
	}
}
