/*
 * Stand-in for the host's Platform: the program that loads the front panel draws and shows it.
 * Here images are decoded with javax.imageio, mutable images are plain pixel buffers, and there is
 * no window: repaint, beep and the offscreens do nothing.
 */
package ej.duik.sample;

import ej.duik.Device;
import ej.duik.HideScreen;
import ej.duik.VisualObject;
import ej.duik.platform.Image;
import ej.duik.platform.ImmutableImage;
import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class StandInPlatform extends Platform {

	@Override
	public ImmutableImage loadImmutableImage(InputStream imageInputStream) throws IOException {
		BufferedImage image = ImageIO.read(imageInputStream);
		if (image == null) {
			throw new IOException("Not an image.");
		}
		return new DecodedImage(image);
	}

	@Override
	public MutableImage createMutableImage(int format, int width, int height) {
		return new PixelImage(width, height);
	}

	@Override
	public void beep() {
	}

	@Override
	public void repaint(Device mainDevice) {
	}

	@Override
	public void repaint(Device main, int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Device device, VisualObject visualObject, int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Device device, VisualObject visualObject) {
	}

	@Override
	public void openOffscreen(HideScreen position) {
	}

	@Override
	public void closeOffscreen(HideScreen screen) {
	}

	/** An image decoded from a resource. */
	static class DecodedImage extends ImmutableImage {
		private BufferedImage image;

		DecodedImage(BufferedImage image) {
			this.image = image;
		}

		public int getWidth() {
			return this.image.getWidth();
		}

		public int getHeight() {
			return this.image.getHeight();
		}

		public int readPixel(int x, int y) {
			return this.image.getRGB(x, y);
		}

		public void dispose() {
			this.image = null;
		}
	}

	/** A mutable image over a plain buffer of 0xAARRGGBB pixels. */
	static class PixelImage extends MutableImage {
		private final int width;
		private final int height;
		private final int[] pixels;
		private boolean transparentMode;

		PixelImage(int width, int height) {
			this.width = width;
			this.height = height;
			this.pixels = new int[width * height];
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}

		public int readPixel(int x, int y) {
			return this.pixels[y * this.width + x];
		}

		public void drawPixel(int x, int y, int color) {
			if (x >= 0 && y >= 0 && x < this.width && y < this.height) {
				this.pixels[y * this.width + x] = color;
			}
		}

		public void drawLine(int x1, int y1, int x2, int y2, int color) {
			int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
			for (int i = 0; i <= steps; i++) {
				drawPixel(x1 + (steps == 0 ? 0 : Math.round((float) (x2 - x1) * i / steps)),
						y1 + (steps == 0 ? 0 : Math.round((float) (y2 - y1) * i / steps)), color);
			}
		}

		public void drawRectangle(int x, int y, int width, int height, int color) {
			drawLine(x, y, x + width - 1, y, color);
			drawLine(x, y + height - 1, x + width - 1, y + height - 1, color);
			drawLine(x, y, x, y + height - 1, color);
			drawLine(x + width - 1, y, x + width - 1, y + height - 1, color);
		}

		public void fillRectangle(int x, int y, int width, int height, int color) {
			for (int j = y; j < y + height; j++) {
				for (int i = x; i < x + width; i++) {
					drawPixel(i, j, color);
				}
			}
		}

		public void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest) {
			PixelImage copy = new PixelImage(width, height);
			copy.drawImage(this, 0, 0, width, height, xSrc, ySrc);
			drawImage(copy, xDest, yDest, width, height, 0, 0);
		}

		public void drawImage(Image src, int x_dest, int y_dest, int w_src, int h_src, int x_src, int y_src) {
			for (int j = 0; j < h_src; j++) {
				for (int i = 0; i < w_src; i++) {
					int pixel = src.readPixel(x_src + i, y_src + j);
					if (!this.transparentMode || (pixel >>> 24) != 0) {
						drawPixel(x_dest + i, y_dest + j, pixel);
					}
				}
			}
		}

		public void setTransparentMode(boolean isTransparentModeActive) {
			this.transparentMode = isTransparentModeActive;
		}

		public MutableImage getTransparentImage(short alphaChannel) {
			PixelImage image = new PixelImage(this.width, this.height);
			for (int i = this.pixels.length; --i >= 0;) {
				image.pixels[i] = (alphaChannel << 24) | (this.pixels[i] & 0xFFFFFF);
			}
			return image;
		}

		public void setPixels(int[] pixels) {
			System.arraycopy(pixels, 0, this.pixels, 0, this.pixels.length);
		}
	}
}
