package ej.duik.platform;

import ej.duik.Device;
import ej.duik.Display;
import ej.duik.HideScreen;
import ej.duik.VisualObject;
import ej.duik.generator.DUIKGenerator;

import java.io.IOException;
import java.io.InputStream;

/**
 * The class Platform manages the link between the user and the underlying
 * system. In particular, it provides functions to draw and display an image.
 */
public abstract class Platform {
	/**
	 * Property to display all off screens.
	 */
	private static final String SHOW_ALL_PROPERTY = "ej.duik.showAll";

	/**
	 * The current platform.
	 */
	public static Platform instance;

	/**
	 * Do all off screen are displayed or not.
	 */
	protected static boolean SHOW_ALL_OFFSCREENS = false;

	/**
	 * Creates a platform object.
	 */
	public Platform() {
		// Only one platform may exist per JVM; a second construction throws. The check runs before
		// any subclass constructor body.
		if (instance != null)
			throw new RuntimeException("Platform instance already created.");
		// Only the exact value "true" enables the flag, and any other value clears it. When the
		// property is absent the static value is left as it was, which is false by default.
		final String property = System.getProperty(SHOW_ALL_PROPERTY);
		if (property != null) {
			SHOW_ALL_OFFSCREENS = property.equals("true");
		}

		// The instance is published before the subclass constructor runs, so code reaching it
		// through instance can see subclass fields not yet set.
		instance = this;
	}

	/**
	 * Start the device according to the descriptor.
	 * 
	 * @param generator
	 *            the instance of the generator.
	 * @return the not null generated device.
	 * @throws RuntimeException
	 *             if device is not generated.
	 */
	public Device start(DUIKGenerator generator) {
		final Device device = generator.generate();
		// A null device is turned into an exception so that callers can rely on a non-null result.
		if (device == null) {
			throw new RuntimeException("Device not generated.");
		}
		return device;
	}

	/**
	 * Stop the device according to a device.
	 * 
	 * @param device
	 *            the instance to stop.
	 */
	public void stop(Device device) {
		final VisualObject[] components = device.getVisualObjects();
		// Visual objects are disposed from last to first, in reverse of the array order.
		for (int i = components.length; --i >= 0;) {
			components[i].dispose();
		}
	}

	/**
	 * Load the specified resource image.
	 * 
	 * @param imageInputStream
	 *            the image input stream.
	 * @return the not null loaded image.
	 * @throws IOException
	 *             if the image cannot be loaded.
	 */
	public abstract ImmutableImage loadImmutableImage(InputStream imageInputStream) throws IOException;

	/**
	 * Create a mutable image.
	 * 
	 * @param format
	 *            the image format.
	 * @param width
	 *            the image width.
	 * @param height
	 *            the image height.
	 * @return the not null created image.
	 */
	public abstract MutableImage createMutableImage(int format, int width, int height);

	/**
	 * Produce a sound.
	 */
	public abstract void beep();

	/**
	 * Display the specified device.
	 * <p>
	 * The specified device becomes the main device.
	 * 
	 * @param mainDevice
	 *            the not null device to display.
	 */
	public void display(Device mainDevice) {
		// The main device is set before any display starts, so display start-up can already see
		// it.
		Device.MainDevice = mainDevice;
		final VisualObject[] displays = mainDevice.getVisualObjects(Display.class);
		// The cast assumes getVisualObjects(Display.class) returns only Display instances.
		// Displays start from last to first.
		for (int i = displays.length; --i >= 0;) {
			((Display) displays[i]).startDisplay();
		}
	}

	/**
	 * Request the display to paint the whole content.
	 */
	public abstract void repaint(Device mainDevice);

	/**
	 * Request the display to paint a region of the whole.
	 * 
	 * @param mainDevice
	 *            the device to draw.
	 * @param x
	 *            the x coordinate relative to the top-left corner.
	 * @param y
	 *            the y coordinate relative to the top-left corner.
	 * @param width
	 *            the width to draw.
	 * @param height
	 *            the height to draw.
	 */
	public abstract void repaint(Device mainDevice, int x, int y, int width, int height);

	/**
	 * Request to repaint a region of a visual object.
	 * 
	 * @param device
	 *            the device to draw.
	 * @param visualObject
	 *            the visual object to draw.
	 * @param x
	 *            the x coordinate of the region to repaint.
	 * @param y
	 *            the y coordinate of the region to repaint.
	 * @param width
	 *            the width of the region to repaint.
	 * @param height
	 *            the height of the region to repaint.
	 */
	public abstract void repaint(Device device, VisualObject visualObject, int x, int y, int width, int height);

	/**
	 * Request to open the specified offscreen.
	 * 
	 * @param screen
	 *            the offscreen to open.
	 */
	public abstract void openOffscreen(HideScreen screen);

	/**
	 * Request to close the specified offscreen.
	 * 
	 * @param screen
	 *            the offscreen to close.
	 */
	public abstract void closeOffscreen(HideScreen screen);

	/**
	 * Request to repaint a visual object.
	 * 
	 * @param device
	 *            the device to draw.
	 * @param visualObject
	 *            the visual object to draw.
	 */
	public abstract void repaint(Device device, VisualObject visualObject);
}
