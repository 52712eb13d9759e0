/*
 * Packs primitive values into byte arrays least significant byte first, and reads them back from
 * an offset. Float and double go through their raw IEEE bit patterns, so the round trip keeps the
 * exact bits, NaN payloads included.
 */
package cn.braverex.gridgis.util;

/**
 * 基本类型与字节数组的转换，一律为小端字节序（写入与读取一致）。
 */
public final class Converter {
	private Converter() {
	}

	public static byte[] intToBytes(int v) {
		// Each cast keeps the low 8 bits of the shifted value, so byte 0 holds bits 0-7 and byte 3
		// bits 24-31.
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	public static byte[] shortToBytes(short v) {
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}

	public static byte[] longToBytes(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (v >> (8 * i));
		return b;
	}

	public static byte[] floatToBytes(float v) {
		return intToBytes(Float.floatToIntBits(v));
	}

	public static byte[] doubleToBytes(double v) {
		return longToBytes(Double.doubleToLongBits(v));
	}

	public static int bytesToIntLittleEndian(byte[] b, int offset) {
		// Masking with 0xff stops sign extension: without it a byte of -1 would widen to
		// 0xFFFFFFFF and clobber the higher bytes.
		return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
	}

	public static short bytesToShortLittleEndian(byte[] b, int offset) {
		return (short) ((b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8);
	}

	public static long bytesToLongLittleEndian(byte[] b, int offset) {
		long v = 0;
		// Walks from the last byte down, shifting earlier ones up, so b[offset] ends in the lowest
		// 8 bits.
		for (int i = 7; i >= 0; i--)
			v = (v << 8) | (b[offset + i] & 0xff);
		return v;
	}

	public static float bytesToFloatLittleEndian(byte[] b, int offset) {
		return Float.intBitsToFloat(bytesToIntLittleEndian(b, offset));
	}

	public static double bytesToDoubleLittleEndian(byte[] b, int offset) {
		return Double.longBitsToDouble(bytesToLongLittleEndian(b, offset));
	}

	/**
	 * Reads the most significant byte first, the reverse of the other readers; no writer here
	 * produces this order.
	 */
	public static int bytesToIntBigEndian(byte[] b, int offset) {
		return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8 | (b[offset + 3] & 0xff);
	}
}
