/*
 * Example host: does what the program that loads a front panel does. It creates the stand-in
 * platform, builds the device of the front panel named by -Dej.duik.parser.xml, prints the errors
 * and the device, then displays and stops it.
 */
package ej.duik.sample;

import diagnostic.generic.error.ErrorCollector;
import ej.duik.Device;
import ej.duik.Display;
import ej.duik.VisualObject;
import ej.duik.parser.DUIKParser;
import ej.duik.platform.Platform;

public class FrontPanelExample {

	public static void main(String[] args) {
		Platform platform = new StandInPlatform();
		ErrorCollector errors = new ErrorCollector();
		Device device;
		try {
			device = platform.start(new DUIKParser(errors));
		} catch (RuntimeException e) {
			errors.outputError();
			System.out.println(e.getMessage());
			System.exit(1);
			return;
		}
		errors.outputError();
		System.out.println("device " + device.getName() + " " + device.getWidth() + "x" + device.getHeight()
				+ ", keyboard " + (device.getKeyboardListener() == null ? "none" : device.getKeyboardListener().getClass().getName())
				+ ", inits " + String.join(" ", device.getInits()));
		for (VisualObject object : device.getVisualObjects()) {
			System.out.println("  " + object.getClass().getName() + " id " + object.getId() + " at " + object.getX()
					+ "," + object.getY() + " " + object.getWidth() + "x" + object.getHeight());
		}
		platform.display(device);
		for (VisualObject display : device.getVisualObjects(Display.class)) {
			System.out.println("display " + display.getId() + " shows a " + ((Display) display).getScreen().getWidth()
					+ "x" + ((Display) display).getScreen().getHeight() + " screen");
		}
		platform.stop(device);
	}
}
