package ej.duik;

/**
 * A part of the device that the platform shows only on request, in an offscreen.
 */
public class HideScreen extends VisualObject {
}
