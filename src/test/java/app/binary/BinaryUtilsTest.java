/*
 * Unit tests for the byte-level helpers of the package: ByteOrderUtils in both byte orders,
 * ByteRingBuffer growth, blocking reads and closing, DateUtils labels, FileUtils writing and
 * reading, the int- and object-keyed maps with ObjectList, SortedIntArrays searches and
 * SuperstringSolver. Each test builds its own data; only the file test uses the temporary folder
 * rule, which JUnit creates before and deletes after each test.
 */
package app.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinaryUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void byteOrderUtilsWritesAndReadsBothOrders() {
        byte[] buffer = new byte[16];
        // The boolean picks the byte order: true writes the most significant byte first, as the
        // expected bytes 1, 2, 3, 4 show, while false puts 4 first at offset 4.
        ByteOrderUtils.putInt(buffer, 0, true, 0x01020304);
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, java.util.Arrays.copyOf(buffer, 4));
        ByteOrderUtils.putInt(buffer, 4, false, 0x01020304);
        assertEquals(4, buffer[4]);
        assertEquals(0x01020304, ByteOrderUtils.getInt(buffer, 4, false));
        ByteOrderUtils.putLong(buffer, 8, true, -2L);
        assertEquals(-2L, ByteOrderUtils.getLong(buffer, 8, true));
        ByteOrderUtils.putDouble(buffer, 8, false, 1.5);
        assertEquals(1.5, ByteOrderUtils.getDouble(buffer, 8, false), 0);
        // Plain byte swap: 0x01020304 becomes 0x04030201.
        assertEquals(0x04030201, ByteOrderUtils.convertEndian(0x01020304));
        ByteOrderUtils.putChars(buffer, 0, true, "hi".toCharArray());
        assertArrayEquals("hi".toCharArray(), ByteOrderUtils.getChars(buffer, 0, true));
        ByteOrderUtils.writeU4(buffer, 0, false, 0xCAFEBABE);
        // 0xCAFEBABE has its top bit set and so is negative as an int; u32 widens it to the
        // unsigned long 0xCAFEBABEL.
        assertEquals(0xCAFEBABEL, ByteOrderUtils.u32(ByteOrderUtils.u4(buffer, 0, false)));
        // the unsigned readers and writers agree with getX / putX on the most-significant-first order
        ByteOrderUtils.putLong(buffer, 0, true, 0x0102030405060708L);
        // With bytes 1 to 8 written most significant first, u2 reads the first two bytes as
        // 0x0102, u4 four bytes, u8 all eight and uN with length 3 gives 0x010203.
        assertEquals(0x0102, ByteOrderUtils.u2(buffer, 0, true));
        assertEquals(0x01020304, ByteOrderUtils.u4(buffer, 0, true));
        assertEquals(0x0102030405060708L, ByteOrderUtils.u8(buffer, 0, true));
        assertEquals(0x010203L, ByteOrderUtils.uN(buffer, 0, 3, true));
        ByteOrderUtils.writeU4(buffer, 0, true, 0x01020304);
        assertEquals(0x01020304, ByteOrderUtils.getInt(buffer, 0, true));
        ByteOrderUtils.writeU2(buffer, 0, true, 0x0506);
        assertEquals(0x0506, ByteOrderUtils.getShort(buffer, 0, true));
        // writeUN with length 3 stores only the low three bytes of the value, 07 08 09, most
        // significant first.
        ByteOrderUtils.writeUN(buffer, 0, true, 0x070809L, 3);
        assertArrayEquals(new byte[] { 7, 8, 9 }, java.util.Arrays.copyOf(buffer, 3));
    }

    @Test
    public void byteRingBufferQueuesGrowsAndCloses() throws Exception {
        // Capacity 2 with 5 bytes added forces the buffer to grow, and the bytes must still come
        // out in the order they went in.
        ByteRingBuffer ring = new ByteRingBuffer(2);
        for (int i = 0; i < 5; i++)
            ring.addByte((byte) i);
        for (int i = 0; i < 5; i++)
            assertEquals(i, ring.read());
        assertFalse(ring.available());
        try {
            // A timed read on an empty buffer must throw BufferEmptyException rather than block.
            ring.read(50);
            fail("empty buffer");
        } catch (BufferEmptyException expected) {
        }
        // Another thread adds the byte; the timed read has to wake when it arrives, with 5000 as a
        // loose bound.
        new Thread(() -> ring.addByte((byte) 9)).start();
        assertEquals(9, ring.read(5000));
        // After close, even the untimed read throws BufferClosedException.
        ring.close();
        try {
            ring.read();
            fail("closed buffer");
        } catch (BufferClosedException expected) {
        }
    }

    @Test
    public void dateLabelIsCompact() {
        // The label is the four-digit year, two-digit month and day, a hyphen, then two-digit hour
        // and minute, so single-digit fields come out zero-padded.
        assertEquals("20260305-0907", DateUtils.getDateLabel(new GregorianCalendar(2026, Calendar.MARCH, 5, 9, 7).getTime()));
    }

    @Test
    public void fileUtilsWritesLoadsAndReads() throws Exception {
        String name = new File(folder.getRoot(), "data.bin").getPath();
        // Two chunks written one after another; loading returns their concatenation.
        assertTrue(FileUtils.writeIntoFilename(new byte[][] { { 1, 2 }, { 3 } }, name));
        assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.loadFromFilename(name));
        // A missing file gives null rather than an exception.
        assertNull(FileUtils.loadFromFilename(name + ".missing"));
        // Resolving data.bin against a path in the same folder yields that very path.
        assertEquals(name, FileUtils.getAbsoluteFilename("data.bin", name));
        // A stream of 70000 zero bytes has to come back whole, length included.
        assertArrayEquals(new byte[70000], FileUtils.fullRead(new ByteArrayInputStream(new byte[70000])));
    }

    @Test
    public void mapsAndListsKeepTheirPairs() {
        // Initial sizes of 2 against 100 keys force every map to grow.
        IntHashMap ints = new IntHashMap(2);
        IntKeyMap intKeys = new IntKeyMap(2, 1);
        ObjectKeyMap objects = new ObjectKeyMap(2, 1);
        String[] keys = new String[100];
        for (int i = 0; i < 100; i++) {
            ints.atPut(i, i + 1);
            intKeys.atPut(i, "v" + i);
            // The keys array keeps the very String objects used as keys, so the later lookups use
            // the same instances.
            objects.atPut(keys[i] = "k" + i, i);
        }
        // Overwriting an existing key replaces its value; the entry count checked later stays 100.
        ints.atPut(3, 30);
        for (int i = 0; i < 100; i++) {
            assertEquals(i == 3 ? 30 : i + 1, ints.at(i));
            assertEquals("v" + i, intKeys.at(i));
            assertEquals(i, objects.at(keys[i]));
        }
        // A key never stored reads as 0 in IntHashMap.
        assertEquals(0, ints.at(1000));
        // The literal "k1" is a different instance from the runtime-built "k" + 1 used as key, and
        // the test expects no match, so ObjectKeyMap matches keys by identity, not by equals.
        assertNull(objects.at("k1"));
        assertEquals(100, ints.numberOfEntries());
        assertEquals(100, objects.nbKeys());
        // Storing 0 then reads back exactly like a missing key.
        ints.atPut(3, 0);
        assertEquals(0, ints.at(3));
        intKeys.atPut(3, "w");
        assertEquals("w", intKeys.at(3));
        assertEquals(100, intKeys.nbValues());
        // A map copied from an empty map must accept and find new keys like one built directly.
        ObjectKeyMap copy = new ObjectKeyMap(new ObjectKeyMap(2, 1));
        for (int i = 0; i < 100; i++)
            copy.atPut(keys[i], i);
        assertEquals(99, copy.at(keys[99]));
        ObjectList list = new ObjectList(1);
        list.add("x");
        // addOnce on "x" adds nothing since it is already there; "y" goes in at index 1, leaving
        // two objects.
        list.addOnce("x");
        list.addOnce("y");
        assertEquals(2, list.nbObjects());
        assertEquals(1, list.getIndex("y"));
    }

    @Test
    public void sortedIntArraysSearch() {
        int[] values = { 1, 3, 5, 7 };
        // Searching positions 0 to 3 for 5 finds index 2; 4 is absent and gives -1.
        assertEquals(2, SortedIntArrays.orderedIntArrayEqual(values, 0, 3, 5));
        assertEquals(-1, SortedIntArrays.orderedIntArrayEqual(values, 0, 3, 4));
        // Asks for the position of the last value not above the key: 4 gives 1 (value 3), 0 lies
        // below every value and gives -1, and 9 lies above all and gives 4, the array length.
        assertEquals(1, SortedIntArrays.orderedIntArrayLessThanEqual(values, 4));
        assertEquals(-1, SortedIntArrays.orderedIntArrayLessThanEqual(values, 0));
        assertEquals(4, SortedIntArrays.orderedIntArrayLessThanEqual(values, 9));
    }

    @Test
    public void superstringSolverMergesOverlaps() {
        // abc, bcd and cde overlap into one string of length 5 holding all three, the shortest
        // possible.
        String superstring = new String(new SuperstringSolver(new char[][] { "abc".toCharArray(), "cde".toCharArray(), "bcd".toCharArray() }).scc());
        assertEquals(5, superstring.length());
        assertTrue(superstring, superstring.contains("abc") && superstring.contains("bcd") && superstring.contains("cde"));
        assertEquals(0, new SuperstringSolver(null).scc().length);
        try {
            // A six-character word with a limit of 3 has to be rejected with
            // IllegalArgumentException.
            new SuperstringSolver(new char[][] { "abcdef".toCharArray(), "xy".toCharArray() }).scc(3);
            fail("a word longer than the limit");
        } catch (IllegalArgumentException expected) {
        }
    }
}
