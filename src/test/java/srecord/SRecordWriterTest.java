/*
 * Writes binary files as S-records: an optional S0 header, data records with addresses of the
 * chosen size, and an end record holding the start address. Each record carries its byte count and
 * a checksum. The checksum is the one's complement of the low byte of the sum of the count,
 * address and data bytes.
 */
package srecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SRecordWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesHeaderDataAndEndRecords() throws Exception {
        File data = folder.newFile("data.bin");
        Files.write(data.toPath(), new byte[] { 1, 2, 3 });
        File output = folder.newFile("out.s19");
        SRecordWriter writer = new SRecordWriter();
        writer.open(output, "HI");
        writer.addFiles(new File[] { data }, new int[] { 0x80001000 });
        writer.startingExecutionAddress = 0x80000000;
        writer.close();
        // The S3 count 08 covers four address bytes, three data bytes and one checksum byte.
        // 08+80+00+10+00+01+02+03 = 0x9E, and its complement is 0x61.
        assertEquals("S0050000484969\nS3088000100001020361\nS705800000007A\n", new String(Files.readAllBytes(output.toPath())));
    }

    @Test
    public void splitsLinesAndUses16BitAddresses() throws Exception {
        File data = folder.newFile("data.bin");
        Files.write(data.toPath(), new byte[] { 1, 2, 3 });
        File output = folder.newFile("out.s19");
        SRecordWriter writer = new SRecordWriter();
        writer.lineLength = 2;
        writer.addressSizeId = SRecordWriter.ADDRESS_16BITS;
        writer.startingExecSizeId = SRecordWriter.STARTING_EXEC_ADDRESS_16BITS;
        writer.open(output, null);
        writer.addFile(data, 0x10);
        // A missing file and an address array shorter than the file array are both refused with
        // false, and neither writes a record.
        assertFalse(writer.addFile(new File(folder.getRoot(), "missing"), 0));
        assertFalse(writer.addFiles(new File[] { data }, new int[0]));
        writer.close();
        // A null header writes no S0 record. Two bytes per line split the data into records at
        // 0x0010 and 0x0012.
        assertEquals("S10500100102E7\nS104001203E6\nS9030000FC\n", new String(Files.readAllBytes(output.toPath())));
    }
}
