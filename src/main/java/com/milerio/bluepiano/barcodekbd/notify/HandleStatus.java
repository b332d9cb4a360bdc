/*
 * Immutable holder pairing a handle ID with its DeviceState and a StopOrRemove task. All three are
 * set once in the constructor, read through getters and printed together by toString.
 */
package com.milerio.bluepiano.barcodekbd.notify;

import com.milerio.stdio.device.DeviceState;

public final class HandleStatus {

	private final int handleId;
	private final DeviceState state;
	private final StopOrRemove task;
	
	public HandleStatus(final int handleId,final DeviceState state,final StopOrRemove task) {
		this.handleId = handleId;
		this.state = state;
		this.task = task;
	}
	
	public final int getHandleId() {
		return handleId;
	}

	public final DeviceState getState() {
		return state;
	}

	public final StopOrRemove getTask() {
		return task;
	}
	
	@Override
	public final String toString() {
		return "HnadleID=" + handleId + " State=" + state + " Task=" + task;
	}
	
}
