/*
 * Base exception holding one integer code built from a category mask and a subcode, with static
 * helpers to split it again.
 */
package com.milerio.stdio.error;

public class CodedException extends Exception {

	protected int code;

	/**
	 * Get the exception code.
	 * 
	 * @return The exception code.
	 */
	public final int getCode() {
		return code;
	}

	protected CodedException(int aMask, int aSubCode, String aMessage, Throwable aCause) {
		super(aMessage, aCause);
		// The bitwise OR merges the two parts, so mask 512 with subcode 5 gives 517 (0x205), whose
		// high bits are 0x200 and low bits 5.
		this.code = aMask | aSubCode;
	}

	public static int getHighBits(int aCode) {
		return aCode & 0xF00;
	}

	public static int getLowBits(int aCode) {
		return aCode & 0x0FF;
	}
}
