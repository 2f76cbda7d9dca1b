/*
 * Blocking byte queue in a growable circular array, guarded by one private lock. addByte stores
 * bytes and wakes a reader, read takes them in arrival order, and close wakes every reader.
 * readPos is the slot last read and writePos the slot last written, so equal positions mean empty.
 */
package app.binary;

public class ByteRingBuffer {

    private byte[] buffer;
    private int readPos;
    private int writePos;
    private boolean closed;
    private Object lock;

    public ByteRingBuffer(int capacity) {
        this.buffer = new byte[capacity];
        this.lock = new Object();
    }

    public void addByte(byte data) {
        synchronized (this.lock) {
            int newPos = this.writePos + 1;
            if (newPos == this.buffer.length) {
                newPos = 0;
            }
            // Full, since one slot always stays free and capacity n holds n-1 bytes; the array
            // doubles, and the unread bytes are placed from slot 1 with readPos at 0.
            if (newPos == this.readPos) {
                byte[] newBuffer = new byte[buffer.length * 2];
                // A full buffer here can only be readPos 0 and writePos length-1, so the bytes
                // already sit in slots 1..length-1.
                if (writePos > readPos) {
                    if ((writePos != this.buffer.length - 1) || (readPos != 0)) {
                        throw new RuntimeException();
                    }
                    System.arraycopy(buffer, 1, newBuffer, 1, this.buffer.length - 1);
                    newPos = writePos + 1;
                } else {
                    int len = this.buffer.length - (readPos + 1);
                    System.arraycopy(this.buffer, readPos + 1, newBuffer, 1, len);
                    System.arraycopy(this.buffer, 0, newBuffer, 1 + len, this.writePos + 1);
                    this.readPos = 0;
                    newPos = this.buffer.length;
                }
                this.buffer = newBuffer;
            }
            this.writePos = newPos;
            this.buffer[newPos] = data;
            this.lock.notify();
        }
    }

    public byte read() throws BufferClosedException {
        try {
            return read(0);
        } catch (BufferEmptyException exc) {
            throw new RuntimeException();  // shouldn't happen
        }
    }

    public byte read(int timeout) throws BufferClosedException, BufferEmptyException {
        byte b;
        synchronized (this.lock) {
            // A zero timeout waits with no limit and never throws BufferEmptyException; a nonzero
            // timeout gets a single wait.
            while (this.writePos == this.readPos) {
                if (this.closed) {
                    throw new BufferClosedException();
                }
                try {
                    this.lock.wait(timeout);
                } catch (InterruptedException exc) {
                    throw new RuntimeException();  // shouldn't happen
                }
                if (this.closed) {
                    throw new BufferClosedException();
                }
                if (this.writePos == this.readPos && timeout != 0) {
                    throw new BufferEmptyException();
                }
            }
            int newPos = this.readPos + 1;
            if (newPos == this.buffer.length) {
                newPos = 0;
            }
            b = this.buffer[newPos];
            this.readPos = newPos;
        }
        return b;
    }

    public boolean available() {
        synchronized (this.lock) {
            return (this.writePos != this.readPos);
        }
    }

    public void close() {
        synchronized (this.lock) {
            this.closed = true;
            this.lock.notifyAll();
        }
    }

}
