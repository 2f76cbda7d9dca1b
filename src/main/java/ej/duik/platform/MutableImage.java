package ej.duik.platform;

/**
 * An image that can be drawn on.
 */
public abstract class MutableImage implements Image {
	/**
	 * Draw a pixel in the image.
	 * 
	 * @param x
	 *            the x coordinate.
	 * @param y
	 *            the y coordinate.
	 * @param color
	 *            the color of the pixel.
	 */
	public abstract void drawPixel(int x, int y, int color);

	/**
	 * Draw a line in the image.
	 * 
	 * @param x1
	 *            the x coordinate <code>A</code>.
	 * @param y1
	 *            the y coordinate <code>A</code>.
	 * @param x2
	 *            the x coordinate <code>B</code>.
	 * @param y2
	 *            the y coordinate <code>B</code>.
	 * @param color
	 *            the color of the line.
	 */
	public abstract void drawLine(int x1, int y1, int x2, int y2, int color);

	/**
	 * Draw a rectangle in the image.
	 * 
	 * @param x
	 *            the x coordinate of the top left point.
	 * @param y
	 *            the y coordinate of the top left point.
	 * @param width
	 *            the width.
	 * @param height
	 *            the height.
	 * @param color
	 *            the color of the line.
	 */
	public abstract void drawRectangle(int x, int y, int width, int height, int color);

	/**
	 * Fill a rectangle in the image.
	 * 
	 * @param x
	 *            the x coordinate of the top left point.
	 * @param y
	 *            the y coordinate of the top left point.
	 * @param width
	 *            the width.
	 * @param height
	 *            the height.
	 * @param color
	 *            the color of the filled rectangle.
	 */
	public abstract void fillRectangle(int x, int y, int width, int height, int color);

	/**
	 * This is restated as abstract from Image, so every concrete mutable image has to give its own
	 * pixel read alongside the drawing operations. Note that drawImage takes the destination first
	 * and the source position last, while copyArea takes the source first.
	 */
	@Override
	public abstract int readPixel(int x, int y);

	/**
	 * Copy an area of the mutable image with an offset.
	 * 
	 * @param xSrc
	 *            the x source coordinate.
	 * @param ySrc
	 *            the y source coordinate.
	 * @param width
	 *            the area width.
	 * @param height
	 *            the area height.
	 * @param xDest
	 *            the x destination coordinate.
	 * @param yDest
	 *            the y destination coordinate.
	 */
	public abstract void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest);

	/**
	 * Draw an image.
	 * 
	 * @param src
	 *            the image to draw.
	 * @param x_dest
	 *            the x coordinate.
	 * @param y_dest
	 *            the y coordinate.
	 * @param w_src
	 *            the area width to copy.
	 * @param h_src
	 *            the area height to copy.
	 * @param x_src
	 *            the x position in the source.
	 * @param y_src
	 *            the y position in the source.
	 */
	public abstract void drawImage(Image src, int x_dest, int y_dest, int w_src, int h_src, int x_src, int y_src);

	/**
	 * Set transparent mode active.
	 * 
	 * @param isTransparentModeActive
	 *            TRUE if transparent mode is active, FALSE otherwise.
	 */
	public abstract void setTransparentMode(boolean isTransparentModeActive);

	/**
	 * Get a transparent image for the given alpha channel.
	 * 
	 * @param alphaChannel
	 *            the value.
	 * @return the transparent image.
	 */
	public abstract MutableImage getTransparentImage(short alphaChannel);

	/**
	 * Set pixels on the image.
	 * 
	 * @param pixels
	 *            the pixels to draw.
	 */
	public abstract void setPixels(int[] pixels);
}
