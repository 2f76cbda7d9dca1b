package ej.duik;

import ej.duik.platform.Image;
import ej.duik.platform.ImmutableImage;

import java.util.ArrayList;

/**
 * A device of the front panel: its picture (its own copy of the skin over its background colour),
 * its visual objects in a default container, its keyboard listener and its init classes.
 */
public class Device implements Image {
	/**
	 * The device that the platform displays.
	 */
	public static Device MainDevice;

	private final int width;
	private final int height;
	private final int[] pixels;
	private final Container defaultContainer;
	private final ArrayList inits = new ArrayList();
	private String name;
	private KeyboardListener keyboardListener;

	public Device(int width, int height) {
		// Without a skin, background 0 gives opaque black pixels.
		this(null, width, height, 0);
	}

	public Device(int width, int height, int backgroundColor) {
		this(null, width, height, backgroundColor);
	}

	public Device(ImmutableImage skin, int width, int height) {
		this(skin, width, height, 0);
	}

	/**
	 * @param skin the skin, copied over the background colour; it may be disposed afterwards
	 */
	public Device(ImmutableImage skin, int width, int height, int backgroundColor) {
		this.width = width;
		this.height = height;
		// Row-major: pixel (x, y) sits at y * width + x.
		this.pixels = new int[width * height];
		for (int y = height; --y >= 0;) {
			for (int x = width; --x >= 0;) {
				int pixel = backgroundColor;
				// Where the skin is smaller than the device the background shows; past the device
				// size the skin is cropped.
				if (skin != null && x < skin.getWidth() && y < skin.getHeight()) {
					pixel = over(skin.readPixel(x, y), backgroundColor);
				}
				// Alpha is forced to 0xFF, so the picture is opaque whatever the skin's or
				// background's alpha.
				this.pixels[y * width + x] = 0xFF000000 | pixel;
			}
		}
		// The default container covers the whole device.
		this.defaultContainer = new Container();
		this.defaultContainer.setWidth(width);
		this.defaultContainer.setHeight(height);
	}

	// the 0xAARRGGBB pixel over the 0xRRGGBB background
	private static int over(int pixel, int background) {
		// >>> keeps alpha in 0..255 even when the top bit is set. Example: alpha 128, red 255 over
		// red 0 gives 255 * 128 / 255 = 128.
		int alpha = pixel >>> 24, result = 0;
		// Shifts 0, 8 and 16 take blue, green and red; the background's top byte is ignored.
		for (int shift = 0; shift <= 16; shift += 8) {
			int channel = (((pixel >> shift) & 0xFF) * alpha + ((background >> shift) & 0xFF) * (255 - alpha)) / 255;
			result |= channel << shift;
		}
		return result;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public int readPixel(int x, int y) {
		// The pixel comes from the composed copy, so its alpha is always 0xFF.
		return this.pixels[y * this.width + x];
	}

	public Container getDefaultContainer() {
		return this.defaultContainer;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public KeyboardListener getKeyboardListener() {
		return this.keyboardListener;
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * @param className a class to initialize when the device starts
	 */
	public void addInit(String className) {
		this.inits.add(className);
	}

	public String[] getInits() {
		// A fresh array on each call, in the order the classes were added.
		return (String[]) this.inits.toArray(new String[this.inits.size()]);
	}

	/**
	 * @return the visual objects of the device, those of its containers included
	 */
	public VisualObject[] getVisualObjects() {
		return getVisualObjects(VisualObject.class);
	}

	/**
	 * @return the visual objects of the device that are instances of the type
	 */
	public VisualObject[] getVisualObjects(Class type) {
		ArrayList list = new ArrayList();
		this.defaultContainer.collectVisualObjects(list);
		// Filtered after collecting, so objects of the type are found even inside containers of
		// another type.
		list.removeIf(visualObject -> !type.isInstance(visualObject));
		return (VisualObject[]) list.toArray(new VisualObject[list.size()]);
	}
}
