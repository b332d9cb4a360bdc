package com.milerio.bluepiano.barcodekbd.notify;

/** Pairs a text with an integer code. */
public final class LabelCode {
	
	private String text;
	private int code; 	
	
	/**
	 * Neither value can change after construction; a null text is stored as given.
	 */
	public LabelCode(String text, int code) {
		this.text = text;		
		this.code = code;
	}
	
	public final String getText() {
		return text;
	}

	public final int getCode() {
		return code;
	}
	
}
