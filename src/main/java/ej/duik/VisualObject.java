package ej.duik;

/**
 * A part of a device, placed at x, y with its width and height. The front panel sets its attributes
 * through its setters, then calls postInitialize and configureUserExtensions.
 */
public class VisualObject {
	/**
	 * Every field is 0 until the front panel sets it.
	 */
	private int id;
	private int x;
	private int y;
	private int width;
	private int height;

	public int getId() {
		return this.id;
	}

	/**
	 * Setters run one attribute at a time, so checks across attributes belong in postInitialize.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return this.y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Called once all the attributes are set.
	 */
	public void postInitialize() {
	}

	/**
	 * Called after postInitialize, to set up the extensions that the user's attributes name.
	 */
	public void configureUserExtensions() {
	}

	/**
	 * Called when the platform stops the device.
	 */
	public void dispose() {
	}
}
