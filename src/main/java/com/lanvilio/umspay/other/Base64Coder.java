/*
 * Base class for the coders: buffer holds output and position counts bytes written.
 */
package com.lanvilio.umspay.other;

abstract class Base64Coder {
	 public int position;
	 public byte[] buffer;
}
