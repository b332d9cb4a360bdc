/*
 * Records what NfcPoller knows about the current tag: its tech list, type and id, whether a close
 * is pending, the last result code and the last read result. Each setter returns true only when
 * the value changes, and the poller ORs that into its flag for calling the listener.
 */
package com.milerio.android.nfc;

public final class TagState {
	private String[] techList;
	private String tagType;
	private byte[] tagId;

	private boolean closeRequested;
	
	private int resultCode;
	
	private ReadResult readResult;

	public TagState() {
		reset(null, null, null);
	}

	/**
	 * Copies references only, so the arrays and the ReadResult are shared with the source.
	 */
	public TagState(TagState tagState) {
    // copy all properties
	   techList = tagState.techList;
	   tagType = tagState.tagType;
	   tagId = tagState.tagId;
	   closeRequested = tagState.closeRequested;
     resultCode = tagState.resultCode;
     readResult = tagState.readResult;
	}

	public final String[] getTechList() {
		return techList;
	}
	
	public final String getTagType() {
		return tagType;
	}
	
	public final byte[] getTagId() {
		return tagId;
	}

	public final boolean isCloseRequested() {
		return closeRequested;
	}

	public final boolean setCloseRequested(boolean closeRequested) {
		boolean notify = (this.closeRequested != closeRequested);
		this.closeRequested = closeRequested;
		return notify;
	}
	
	public final int getResultCode() {
		return resultCode;
	}
	
	public final boolean setResultCode(int resultCode) {
		boolean notify = (this.resultCode != resultCode);
		this.resultCode = resultCode;
		return notify;
	}
	
	public final ReadResult getReadResult() {
		return readResult;
	}
	
	/**
	 * Compares by reference, so a new ReadResult with identical content still counts as a change.
	 */
	public final boolean setReadResult(ReadResult readResult) {
		boolean notify = (this.readResult != readResult);
		this.readResult = readResult;
		return notify;
	}

	public final void reset(String[] techList, String technology, byte[] tagId) {
		this.techList = techList;
		tagType = technology;
		this.tagId = tagId;
		
		closeRequested = false;
		
		resultCode = ResultCode.a;
		
		readResult = null;
	}
}
