/*
 * Thrown by ByteRingBuffer.read(int) when a nonzero timeout passes with no byte.
 */
package app.binary;

public class BufferEmptyException extends Exception {

    public BufferEmptyException() {
    }
}
