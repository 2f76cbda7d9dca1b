/*
 * Thrown by ByteRingBuffer reads once the buffer has been closed.
 */
package app.binary;

public class BufferClosedException extends Exception {

    public BufferClosedException() {
    }
}
