package com.lanvilio.umspay.other;

/*
 * Base64编码器（flags同android.util.Base64：1不补'='，2不换行，4换行用CRLF，8 URL安全字母表）
 * 
 */
class Base64Encoder extends Base64Coder {
	// 每行19组（76个字符）
	private static final int LINE_GROUPS = 19;
	private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

	public final boolean usePadding;
	public final boolean wrapLines;
	public final boolean useCrlf;
	private final byte[] alphabet;

	public Base64Encoder(int flags, byte[] out) {
		buffer = out;
		usePadding = (flags & 1) == 0;
		wrapLines = (flags & 2) == 0;
		useCrlf = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
	}

	public boolean process(byte[] in, int off, int len, boolean finish) {
		int p = off, end = off + len, groups = 0;
		position = 0;
		while (p + 3 <= end) {
			put(((in[p] & 0xff) << 16) | ((in[p + 1] & 0xff) << 8) | (in[p + 2] & 0xff), 4);
			p += 3;
			if (wrapLines && ++groups == LINE_GROUPS) {
				newline();
				groups = 0;
			}
		}
		int rest = end - p;
		if (rest > 0) {
			put(rest == 1 ? (in[p] & 0xff) << 16 : ((in[p] & 0xff) << 16) | ((in[p + 1] & 0xff) << 8), rest + 1);
			for (int i = rest; usePadding && i < 3; i++)
				buffer[position++] = '=';
		}
		if (wrapLines && (groups > 0 || rest > 0))
			newline();
		return true;
	}

	// 写出24位值的前n个6位字符
	private void put(int v, int n) {
		for (int i = 0; i < n; i++)
			buffer[position++] = alphabet[(v >> (18 - 6 * i)) & 0x3f];
	}

	private void newline() {
		if (useCrlf)
			buffer[position++] = '\r';
		buffer[position++] = '\n';
	}
}
