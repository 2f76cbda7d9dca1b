package ej.duik.platform;

/**
 * An image loaded by the platform from a resource.
 */
public abstract class ImmutableImage implements Image {

	/**
	 * Releases the image.
	 */
	public abstract void dispose();
}
