/*
 * Packs and unpacks 32-bit ints as four big-endian bytes at a given offset of a byte array,
 * highest byte first.
 */
package com.jaldenix.NLib;

/**
 * Packet helpers: ints are big-endian, as the billing servers read them.
 */
public class Util {
	public static int bytesToInt(byte[] res, int index) {
		// Masking with 0xFF stops a negative byte from sign-extending over the higher bits; bytes
		// 00 00 00 65 give 101.
		return ((0xFF & res[index + 0]) << 24) |
	           ((0xFF & res[index + 1]) << 16) |
	           ((0xFF & res[index + 2]) <<  8) |
	           ((0xFF & res[index + 3]) <<  0);
	}

	public static byte[] intToBytes(int n, byte[] res, int index) {
		res[index + 0] = (byte)((n >> 24) & 0xFF);
	    res[index + 1] = (byte)((n >> 16) & 0xFF);
	    res[index + 2] = (byte)((n >> 8) & 0xFF);
	    res[index + 3] = (byte)(n & 0xFF);

	    // The same array is returned, with bytes index to index + 3 overwritten; the caller must
	    // leave that room.
	    return res;
	}
}
