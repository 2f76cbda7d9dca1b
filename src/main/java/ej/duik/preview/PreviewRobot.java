package ej.duik.preview;

/**
 * A robot that plays a preview of the device; the front panel names its class in &lt;robot&gt;.
 */
public interface PreviewRobot {
}
