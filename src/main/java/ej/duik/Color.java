package ej.duik;

/**
 * A colour of a front panel attribute, written 0xRRGGBB.
 */
public class Color {
	/**
	 * Held as given; nothing here masks or checks the value.
	 */
	public final int rgb;

	public Color(int rgb) {
		this.rgb = rgb;
	}
}
