package ej.duik;

import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

/**
 * A screen of the device: the platform gives it an image of its size when the device is displayed.
 */
public class Display extends VisualObject {
	/**
	 * The format asked for the screen image: the platform's default.
	 */
	public static final int DEFAULT_FORMAT = 0;

	private MutableImage screen;

	/**
	 * Takes a screen from the platform and asks the platform to paint it.
	 */
	public void startDisplay() {
		// The screen takes the width and height this object has at this call, so they must be set
		// first.
		this.screen = Platform.instance.createMutableImage(DEFAULT_FORMAT, getWidth(), getHeight());
		// Repaints for Device.MainDevice, whatever device holds this display.
		Platform.instance.repaint(Device.MainDevice, this);
	}

	public MutableImage getScreen() {
		return this.screen;
	}
}
