package com.lanvilio.umspay.other;

import java.io.UnsupportedEncodingException;

/**
 * Static helpers that encode and decode base-64 through Base64Encoder and Base64Decoder. The flags
 * are passed straight to them.
 */
public class Base64 {
	
	private Base64() {
	}
	
	/**
	 * The encoded output is pure ASCII, so US-ASCII turns it into a String without any loss.
	 */
	public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }
	
	/**
	 * getBytes() uses the platform default charset. The input is expected to be base-64 text.
	 */
	public static byte[] decodeString(String str, int flags) {
        return decode(str.getBytes(), flags);
    }
	
	public static byte[] decode(byte[] input, int flags) {
        return decodeBytes(input, 0, input.length, flags);
    }
	
	/**
	 * Throws IllegalArgumentException when the decoder rejects the input. Example: 8 input bytes
	 * reserve 6 output bytes, and the result is trimmed if fewer are written.
	 */
	public static byte[] decodeBytes(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len*3/4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.position == decoder.buffer.length) {
            return decoder.buffer;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.position];
        System.arraycopy(decoder.buffer, 0, temp, 0, decoder.position);
        return temp;
    }
	
	public static byte[] encode(byte[] input, int flags) {
        return encodeBytes(input, 0, input.length, flags);
    }
	
	/**
	 * The output length is computed exactly up front. Example: 10 bytes give 12 + 4 = 16 with
	 * padding, or 12 + 2 = 14 without. 58 bytes wrap into 2 lines.
	 */
	public static byte[] encodeBytes(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.usePadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        // Account for the newlines, if any (57 input bytes per line).
        if (encoder.wrapLines && len > 0) {
            int lines = (len - 1) / 57 + 1;
            if (encoder.useCrlf) {
                output_len += 2 * lines;
            } else {
                output_len += lines;
            }
        }

        encoder.buffer = new byte[output_len];
        encoder.process(input, offset, len, true);

        // The sizing above must match what the encoder writes, because the buffer is returned
        // without trimming.
        assert encoder.position == output_len;

        return encoder.buffer;
    }
	
}
