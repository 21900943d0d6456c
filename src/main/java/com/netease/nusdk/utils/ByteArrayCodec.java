/*
 * Byte-array helpers: equality checks, copying and concatenation, repeating-key XOR in place or
 * into a new array, a decoder driven by the static keyTable, and whole-file read and write. Every
 * XOR method cycles its key with i % keyLength, so a key shorter than the data repeats from its
 * start, and a zero key length makes the modulo throw ArithmeticException. decodeBytes and
 * decodeBytesAlt both route into the private unscramble. File reads go through
 * RequestSession.readAll, and writes replace the target file's contents.
 */
package com.netease.nusdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ByteArrayCodec {
	// Key table placeholder: supply the 41 real key values here.
	private static int[] keyTable = new int[41];

	/**
	 * The same reference, including both null, counts as equal; a single null never equals
	 * anything.
	 */
	public static final boolean arrayEquals(byte[] a, byte[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; ++i) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	public static final boolean regionEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
		// Returns false when fewer than length bytes remain after either offset; for example,
		// a.length 10, aOffset 8 and length 3 leaves 2, which is less than 3.
		if (a.length - aOffset < length || b.length - bOffset < length)
			return false;
		for (int i = 0; i < length; ++i) {
			if (a[aOffset + i] != b[bOffset + i])
				return false;
		}
		return true;
	}

	public static final byte[] concat(byte[] left, byte[] right) {
		byte[] result = new byte[left.length + right.length];
		System.arraycopy(left, 0, result, 0, left.length);
		System.arraycopy(right, 0, result, left.length, right.length);
		return result;
	}

	public static final byte[] copyBytes(byte[] a) {
		return copyRange(a, 0, a.length);
	}

	public static final byte[] copyRange(byte[] a, int start, int length) {
		byte[] result = new byte[length];
		// System.arraycopy throws IndexOutOfBoundsException when start plus length runs past
		// a.length.
		System.arraycopy(a, start, result, 0, length);
		return result;
	}

	public static final void xorInPlace(byte[] a, byte[] b) {
		int bLength = b.length;
		// With a 5-byte array and a 2-byte key, a[4] is XORed with b[0] because 4 % 2 = 0.
		for (int i = 0; i < a.length; ++i)
			a[i] ^= b[i % bLength];
	}

	public static final void xorRangeInPlace(byte[] a, int aStart, int length, byte[] b) {
		int bLength = b.length;
		for (int i = 0; i < length; ++i)
			a[i + aStart] ^= b[i % bLength];
	}

	public static final void xorRangeInPlace(byte[] a, int aStart, int length, byte[] b, int bStart, int bLength) {
		// b acts as the window b[bStart] to b[bStart + bLength - 1], which repeats across the
		// target range.
		for (int i = 0; i < length; ++i)
			a[i + aStart] ^= b[i % bLength + bStart];
	}

	public static final byte[] xorCopy(byte[] a, byte[] b) {
		byte[] result = new byte[a.length];

		int bLength = b.length;
		for (int i = 0; i < a.length; ++i)
			result[i] = (byte) (a[i] ^ b[i % bLength]);

		return result;
	}

	public static final byte[] xorRangeCopy(byte[] a, int aStart, int length, byte[] b, int bStart, int bLength) {
		byte[] result = new byte[length];

		for (int i = 0; i < length; ++i)
			result[i] = (byte) (a[i + aStart] ^ b[i % bLength + bStart]);

		return result;
	}

	// XORs the data with a key built by pairing entries from both ends of keyTable
	private static final byte[] unscramble(byte[] scrambled) {
		int operationsLength = keyTable.length;
		int[] operations = new int[operationsLength];
		int dataLength = scrambled.length;
		byte[] buf = new byte[dataLength];

		int index = 0;
		// Pairs entries from both ends, so operations[0] = keyTable[0] ^ keyTable[40] and
		// operations[39] = keyTable[39] ^ keyTable[1]; src stops at 1, so operations[40] keeps its
		// default value.
		for (int src = operationsLength - 1; src > 0 && index < operationsLength; --src, ++index) {
			operations[index] = keyTable[index] ^ keyTable[src];
		}

		index = 0;
		// Each pass of the outer loop restarts at operations[0], so 100 bytes use
		// operations[0..40], then [0..40] again, then [0..17].
		while (index < dataLength) {
			for (int i = 0; i < operationsLength && index < dataLength; ++i, ++index) {
				int op = operations[i];
				// The byte is sign-extended to int, and the cast back keeps only the low 8 bits,
				// so the higher bits of op have no effect.
				int value = scrambled[index];
				value ^= op;
				buf[index] = (byte) value;
			}
		}
		return buf;
	}

	/**
	 * XOR with the same derived key is its own inverse, so passing this method's output back in
	 * restores the input.
	 */
	public static final byte[] decodeBytes(byte[] stringBytes) {
		return unscramble(stringBytes);
	}

	public static final byte[] decodeBytesAlt(byte[] stringBytes) {
		return unscramble(stringBytes);
	}

	public static final byte[] readFileBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		// The stream is closed in finally, whether readAll returns or throws.
		try {
			return RequestSession.readAll(in, -1, 4096, null);
		} finally {
			in.close();
		}
	}

	public static final byte[] readFileBytes(String path) throws IOException {
		return readFileBytes(new File(path));
	}

	public static final void writeFileBytes(byte[] data, int offset, int length, File file) throws IOException {
		// FileOutputStream truncates an existing file before the write; the stream is closed even
		// if the write throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data, offset, length);
		} finally {
			out.close();
		}
	}

	public static final void writeFileBytes(byte[] data, int offset, int length, String path) throws IOException {
		writeFileBytes(data, offset, length, new File(path));
	}

	public static final void writeFileBytes(byte[] data, File file) throws IOException {
		writeFileBytes(data, 0, data.length, file);
	}

	public static final void writeFileBytes(byte[] data, String path) throws IOException {
		writeFileBytes(data, new File(path));
	}

}
