package ej.duik;

/**
 * Receives the keyboard of a device; the front panel names its class in &lt;keyboard&gt;.
 */
public interface KeyboardListener {
}
