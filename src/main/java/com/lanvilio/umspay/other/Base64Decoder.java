package com.lanvilio.umspay.other;

import java.util.Arrays;

/*
 * Base64解码器（flags同android.util.Base64；字母表外的字符跳过）
 * 
 */
class Base64Decoder extends Base64Coder {
	private static final int SKIP = -1;
	private static final int EQUALS = -2;
	private static final int[] DECODE = table("+/");
	private static final int[] DECODE_WEBSAFE = table("-_");

	private final int[] alphabet;
	// 0-3: 一组中已读的字符数；4: 已读一个'='还差一个；5: 结束；6: 出错
	private int state;
	private int value;

	public Base64Decoder(int flags, byte[] out) {
		buffer = out;
		alphabet = (flags & 8) == 0 ? DECODE : DECODE_WEBSAFE;
	}

	private static int[] table(String last) {
		int[] t = new int[256];
		Arrays.fill(t, SKIP);
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + last;
		for (int i = 0; i < chars.length(); i++)
			t[chars.charAt(i)] = i;
		t['='] = EQUALS;
		return t;
	}

	public boolean process(byte[] in, int off, int len, boolean finish) {
		for (int p = off; p < off + len && state != 6; p++) {
			int d = alphabet[in[p] & 0xff];
			if (d == SKIP)
				continue;
			if (d >= 0 && state < 4) {
				value = (value << 6) | d;
				if (++state == 4) {
					buffer[position++] = (byte) (value >> 16);
					buffer[position++] = (byte) (value >> 8);
					buffer[position++] = (byte) value;
					state = 0;
				}
			} else if (d == EQUALS && state == 2) {
				buffer[position++] = (byte) (value >> 4);
				state = 4;
			} else if (d == EQUALS && state == 3) {
				buffer[position++] = (byte) (value >> 10);
				buffer[position++] = (byte) (value >> 2);
				state = 5;
			} else if (d == EQUALS && state == 4) {
				state = 5;
			} else {
				state = 6;
			}
		}
		if (!finish || state == 0 || state == 5)
			return state != 6;
		// 无'='结尾
		if (state == 2) {
			buffer[position++] = (byte) (value >> 4);
		} else if (state == 3) {
			buffer[position++] = (byte) (value >> 10);
			buffer[position++] = (byte) (value >> 2);
		} else {
			state = 6;
			return false;
		}
		return true;
	}
}
