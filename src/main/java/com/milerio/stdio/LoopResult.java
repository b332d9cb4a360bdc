package com.milerio.stdio;

/**
 * describes what should happen after an iteration of a concrete LoopThread's
 * loop
 * @see LoopThread
 */
public enum LoopResult {
	/**
	 * indicates just the loop should continue and the Thread should wait
	 */
	CONTINUE,
	/**
	 * means the Thread is done (already processed all neccessary input)
	 */
	DONE,
	/**
	 * means the Thread is terminated, so there won't be any further
	 * loop iterations
	 */
	TERMINATED
}
