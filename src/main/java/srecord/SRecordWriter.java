package srecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * S-Records have three major field groups: a type field indicating the record type
 *  (S0 through S9), a LENGTH field indicating the record length, and a check sum field.
 *  Depending on the type of record, there may or may not be an address field, and if
 *  there is an address field, its size may be from two to four bytes.
 *
 *  The S-records are ASCII representations of hex codes and characters.
 *  
 *  The record mark (S) identifies the beginning of a record in the object module.
 *  
 *  The type field defines the information carried by the record. 
 *  
 *  The LENGTH field specifies the number of encoded remaining characters in the record. 
 *  For example, if a record has address, code or data, and a checksum character, 
 *  then its length is the number of byte pairs required to represent the address, 
 *  plus the number of code or data bytes, plus one.
 *  
 *  The ADDRESS field contains the 16-bit, 24-bit, or 32-bit address at which the data 
 *  is to be loaded or ultimately executed.
 *  
 *  The CODE/DATA field contains the actual data bytes, two characters per byte.
 *  
 *  The CHECKSUM field provides a check on the accuracy of the transmitted record. 
 *  It is formed as the least significant byte of the sum of all byte-pair values 
 *  within the record taken as the one's complement of the sum.
 *  
 * */

public class SRecordWriter {
	
	/**
	 * Opened by open(); every write method uses it, so they must not run before open() has
	 * returned true.
	 */
	private FileOutputStream output;
	public File outputFile;
	public String header;
	public int startingExecutionAddress = 0;
	/**
	 * Bytes of data per record. With a 32-bit address, lineLength + 4 + 1 must not exceed 255, or
	 * getHexa throws when it encodes the count.
	 */
	public int lineLength = DEFAULT_LINE_LENGTH;
	public byte addressSizeId = ADDRESS_32BITS;
	/**
	 * Selects the termination record close() writes: '7' gives a 4-byte address, '8' a 3-byte one,
	 * '9' a 2-byte one.
	 */
	public byte startingExecSizeId = STARTING_EXEC_ADDRESS_32BITS;
	private byte[] beginLineBytes;

	public static final int DEFAULT_LINE_LENGTH = 64;
	public static final byte
		ADDRESS_32BITS = '3',
		ADDRESS_24BITS = '2',
		ADDRESS_16BITS = '1',
		STARTING_EXEC_ADDRESS_32BITS = '7',
		STARTING_EXEC_ADDRESS_24BITS = '8',
		STARTING_EXEC_ADDRESS_16BITS = '9';
	
	public SRecordWriter() {
	}

	/**
	 * Returns false when the file cannot be created. The S0 header line is written only when
	 * headerName is non-null.
	 */
	public boolean open(File file, String headerName) throws IOException {
		header = headerName;
		try {
			output = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
		if (headerName != null) {
			output.write(getHeaderBytes());
			output.write((byte)'\n');
		}
		return true;
	}

	/**
	 * A length mismatch returns false before anything is written. Otherwise the files are written
	 * in order and it stops at the first failure, leaving earlier records in the output.
	 */
	public boolean addFiles(File[] files, int[] addresses) throws IOException {
		if (files.length != addresses.length)
			return false;
		for (int index = 0, length = files.length; index < length; index++)
			if (!addFile(files[index], addresses[index]))
				return false;
		return true;
	}

	public void close() throws IOException {
		FileOutputStream output = this.output;
		if (output != null) {
			// The finally block flushes and closes the stream even when writing the termination
			// record throws.
			try {
				writeLastLine();
			} finally {
				output.flush();
				output.close();
			}
		}

		}

	/**
	 * Writes the file as consecutive records starting at address, up to lineLength bytes each. A
	 * missing input file returns false with nothing written.
	 */
	public boolean addFile(
		File file,
		int address) throws IOException {
	
		FileInputStream readStream = null;
		try {
			readStream = new FileInputStream(file);
			FileOutputStream writeStream = output;
			byte[] buffer = new byte[lineLength];
			int bufferLength = readStream.read(buffer);
			final int addressByteNumber =
				addressSizeId == ADDRESS_24BITS ? 3 :
				addressSizeId == ADDRESS_16BITS ? 2 :
				4;
			// A short read only gives a shorter record. End of file, or a zero lineLength, ends
			// the loop.
			while (bufferLength > 0) {
				writeStream.write(getBeginLineBytes());
				// The count covers address bytes, data bytes and one checksum byte. For example,
				// 64 data bytes with a 4-byte address give 69, written "45".
				int charNumber = bufferLength + addressByteNumber + 1;
				byte[] lengthHexa = getHexa(charNumber);
				writeStream.write(lengthHexa);
				byte[] addressHexa = getHexaAddress(address);
				// getHexaAddress always gives 8 digits, so only the last 2 * addressByteNumber are
				// kept. A 16-bit address writes 4 digits from offset 4.
				writeStream.write(
					addressHexa,
					8 - (addressByteNumber << 1),
					addressByteNumber << 1);
				// Each following record starts right after the bytes just written.
				address += bufferLength;
				for (int i = -1; ++i < bufferLength; )
					writeStream.write(getHexa(buffer[i]));
				// The checksum covers the count byte, all four bytes of the address value and the
				// data bytes.
				writeStream.write(
					getCheckSum(
						getByteValueOfAscii(lengthHexa),
						getByteValueOfAscii(addressHexa),
						buffer,
						bufferLength));
				writeStream.write((byte)'\n');
		
				bufferLength = readStream.read(buffer);
				}
			} catch (FileNotFoundException e) {
				return false;
			} catch (SecurityException e) {
				return false;
			} finally {
				if (readStream != null)
					readStream.close();
			}
			return true;
		}

	protected void writeHeader() throws IOException {
		output.write(getHeaderBytes());
		output.write('\n');
		}

	protected void writeLastLine() throws IOException {
		// The termination record carries no data. Its count is the address bytes plus the checksum
		// byte.
		output.write(new byte[]{'S', startingExecSizeId});
		final int addressByteNumber =
			startingExecSizeId == STARTING_EXEC_ADDRESS_16BITS ? 2 :
			startingExecSizeId == STARTING_EXEC_ADDRESS_24BITS ? 3 :
			4;
		byte[] lengthHexa = getHexa(1 + addressByteNumber);
		output.write(lengthHexa);
		byte[] addressHexa = getHexaAddress(startingExecutionAddress);
		output.write(
			addressHexa,
			8 - (addressByteNumber << 1),
			addressByteNumber << 1);
		output.write(
			getCheckSum(
				getByteValueOfAscii(lengthHexa),
				getByteValueOfAscii(addressHexa),
				new byte[0],
				0));
		output.write('\n');
	}

	protected byte[] getHeaderBytes() {
		byte[]
			start = new byte[]{'S', '0'};
		// Header characters plus a 2-byte address plus the checksum byte. For example, "HDR" gives
		// 6, written "06". Characters above 255 make getHexa throw.
		byte[] byteNumberHexa = getHexa(header.length() + 2 + 1);
		// The S0 address field, which is always zero.
		byte[] check = new byte[] {'0', '0', '0', '0'};
		byte[]
			dataHexa = new byte[header.length() << 1];
		for (int i = -1; ++i < header.length(); ) {
			byte[] hexa = getHexa(header.charAt(i));
			dataHexa[i << 1] = hexa[0];
			dataHexa[(i << 1) + 1] = hexa[1];
			}
		byte[] checkSum =
			getCheckSum(
				getByteValueOfAscii(byteNumberHexa),
				getByteValueOfAscii(check),
				getByteValueOfAscii(dataHexa),
				dataHexa.length >> 1);
		byte[] headerBytes =
			new byte[
				start.length
					+ byteNumberHexa.length
					+ check.length
					+ dataHexa.length
					+ checkSum.length];
		int index = 0;
		System.arraycopy(start, 0, headerBytes, index, start.length);
		index += start.length;
		System.arraycopy(byteNumberHexa, 0, headerBytes, index, byteNumberHexa.length);
		index += byteNumberHexa.length;
		System.arraycopy(check, 0, headerBytes, index, check.length);
		index += check.length;
		System.arraycopy(dataHexa, 0, headerBytes, index, dataHexa.length);
		index += dataHexa.length;
		System.arraycopy(checkSum, 0, headerBytes, index, checkSum.length);
		index += checkSum.length;
		return headerBytes;
		}

	/**
	 * Turns pairs of hex digits into byte values, so the input must have an even length.
	 */
	protected byte[] getByteValueOfAscii(byte[] hexaText) {
		byte[] binaryValues = new byte[hexaText.length >> 1];
		for (int i = 0; i < hexaText.length; i += 2)
			binaryValues[i >> 1] = Integer.valueOf(new String(hexaText, i, 2), 16).byteValue();
		return binaryValues;
		}

	protected byte[] getCheckSum(
		byte[] sizeHexaAscii,
		byte[] addressHexaAscii,
		byte[] binaryValues,
		int length) {
	
		byte[] checkSum = new byte[2]; 
		int checkSumValue = 0;
		for (int i = sizeHexaAscii.length; --i >= 0; )
			checkSumValue += sizeHexaAscii[i] & 255;
		for (int i = addressHexaAscii.length; --i >= 0; )
			checkSumValue += addressHexaAscii[i] & 255;
		for (int i = length; --i >= 0; )
			checkSumValue += binaryValues[i] & 255;
		// The sum is reduced to its low byte after the one's complement. For example, a count of
		// 05 with address 00000000 sums to 5, which gives FA.
		checkSumValue = (~checkSumValue) & 255;
		// Fills the digits from index 1 down, so the high nibble ends up first.
		for (int i = 2; --i >= 0; ) {
			int modulo = (checkSumValue & 255) % 16;
			checkSumValue /= 16;
			checkSum[i] = toHexDigit(modulo);
		}
		return checkSum;
	}

	protected byte[] getHexaAddress(int address) {
		byte[] hexa = new byte[8];
		for (int i = 8; --i >= 0; ) {
			int modulo = address & 15;
			address >>>= 4;
			hexa[i] = toHexDigit(modulo);
		}
		return hexa;
	}
			
	/**
	 * Cached on first use. Changing addressSizeId after the first record changes the count and
	 * address width but not the record type.
	 */
	protected byte[] getBeginLineBytes() {
		if (beginLineBytes == null) {
			beginLineBytes = new byte[]{'S', addressSizeId};
		}
		return beginLineBytes;
	}

	public byte[] getHexa(int value) {
		byte[] bytes = new byte[2];
		// Maps signed bytes to 0..255, so -1 becomes "FF". Values above 255 make toHexDigit throw.
		if (value < 0)
			value += 256;
		int modulo = value % 16;
		bytes[0] = toHexDigit(value / 16);
		bytes[1] = toHexDigit(modulo);
		return bytes;
	}

	private byte toHexDigit(int i) {
		switch (i) {
			case 0 : return '0';
			case 1 : return '1';
			case 2 : return '2';
			case 3 : return '3';
			case 4 : return '4';
			case 5 : return '5';
			case 6 : return '6';
			case 7 : return '7';
			case 8 : return '8';
			case 9 : return '9';
			case 10 : return 'A';
			case 11 : return 'B';
			case 12 : return 'C';
			case 13 : return 'D';
			case 14 : return 'E';
			case 15 : return 'F';
			default: throw new RuntimeException("Error in byte, value = " + i);
		}
	}
	
}
