package com.milerio.license;

import java.util.Random;

/**
 * Usage limiter for unlicensed use of products
 */
public final class EvaluationCounter {
	private static final Random random = new Random();
	private int                 minCount    = 3;
	private int                 randomRange = 2;
	private int                 remaining   = this.nextCount();
	private long               timestamp   = -2L;
	private boolean             timeLimited = false;

	private EvaluationCounter() {}

	public EvaluationCounter(byte marker) {
		this();
	}

	private int nextCount() {
		return minCount + random.nextInt(randomRange);
	}

	/**
	 * Track usage and test whether further use is allowed
	 * <p>
	 * @return false if further use is denied
	 */
	public final boolean tryUse() {
		if (timestamp >= 5000L) {
			if (!timeLimited || (timestamp >= System.currentTimeMillis())) {
				return true;
			}
		}
		remaining--;
		if (remaining < 0) {
			remaining = this.nextCount();
			return false;
		}
		return true;
	}
}
