package ej.duik.generator;

import ej.duik.Device;

/**
 * Builds a device.
 */
public interface DUIKGenerator {

	/**
	 * @return the device built, or null when it could not be built
	 */
	Device generate();
}
