package com.milerio.stdio;

/**
 * Implements a Thread suitable as periodic processing loop. In each iteration
 * of the loop, a {@link #step()} function, implemented by the concrete
 * LoopThread is called. The returned {@link LoopResult} determines whether to
 * wait (for {@code interval} ms) and proceed with the next loop iteration,
 * finish the thread or treat it as terminated.<br/>
 * As soon as the thread is interrupted by a call to {@link #interrupt()} or
 * raises an {@link InterruptedException} from within a {@code step()} call, the
 * thread will be treated as terminated.
 */
public abstract class LoopThread extends Thread {

	/**
	 * Pause in milliseconds after each CONTINUE step. Zero or a negative value means no pause.
	 */
	int interval = 0;

	public LoopThread(int interval) {
		this.interval = interval;
	}

	@Override
	public void run() {

		// processing loop which should only be exited if
		// - a RuntimeException is raised
		// - in an inner loop an InterruptedException is raised
		// - the step function returns LoopResult != LoopResult.CONTINUE
		LoopResult result = null;
		do {
			try {
				result = step();

				// Thread.interrupted() clears the interrupt flag. An interrupt raised during
				// step() therefore ends the loop as TERMINATED, even when step() returned
				// CONTINUE.
				if (Thread.interrupted())
					throw new InterruptedException();
				else if (result == LoopResult.CONTINUE && interval > 0)
					sleep(interval);

			} catch (InterruptedException e) {
				// An interrupt during step() or during the sleep becomes TERMINATED. A
				// RuntimeException is not caught here, so it leaves run() without calling
				// finish().
				result = LoopResult.TERMINATED;

			}

		} while (result == LoopResult.CONTINUE);

		// Called exactly once, with the value that stopped the loop: DONE, TERMINATED, or null if
		// step() returned null.
		finish(result);

	}

	/**
	 * Implements a step function for periodic processing of this thread's loop.
	 * Please note, that {@link InterruptedException}s, during this functions
	 * processing raised by inner thread (sleep for example), should be allowed
	 * to propagate up to the surrounding function to exit the loop.
	 * 
	 * @return an {@link LoopResult} which will be used to determine, whether the
	 *         loop continues ({@code CONTINUE}), the loop will be terminated
	 *         gracefully ({@code DONE}) or forcfully as if if has been
	 *         interrupted ({@code TERMINATED})
	 * @throws InterruptedException
	 */
	protected abstract LoopResult step() throws InterruptedException;

	/**
	 * In this function, the concrete implementation may clean up the LoopThread
	 * after its loop has finished.
	 * 
	 * @param result
	 *            the {@link LoopResult} from the last {@link #step()} call.
	 */
	protected abstract void finish(LoopResult result);
}
