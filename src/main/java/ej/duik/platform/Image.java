package ej.duik.platform;

/**
 * An image whose pixels can be read.
 */
public interface Image {

	/**
	 * These are the image dimensions in pixels for readPixel.
	 */
	int getWidth();

	int getHeight();

	/**
	 * @return the pixel at x, y as 0xAARRGGBB
	 */
	int readPixel(int x, int y);
}
