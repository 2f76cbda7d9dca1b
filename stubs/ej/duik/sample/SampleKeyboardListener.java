/*
 * Sample: the keyboard listener of the sample front panel, named by its <keyboard> element.
 */
package ej.duik.sample;

import ej.duik.KeyboardListener;

public class SampleKeyboardListener implements KeyboardListener {
}
