package velrorex.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Parallel thread of execution for non-UI events.
 * 
 * The BackgroundEventThread is responsible to execute non-UI events. You
 * can put events to execution by using <code>nextTick</code>, or by using
 * <code>exec</code>, which runs them right now if called from the
 * BackgroundEventThread and enqueues them otherwise.<br>
 * <br>
 * <b>Warning:</b> It is not possible to postpone the execution of a runnable
 * to a later point in time. The BackgroundEventThread acts like a buffer: every event 
 * is enqueued into the executor immediately. Once all pending events have run,
 * the executor is shut down and spawned again on the next event.
 */
public class BackgroundEventThread extends Thread {
	/**
	 * Set by the thread factory when the executor starts its worker and cleared once the last
	 * pending task ends; isCurrent compares against it.
	 */
	private static BackgroundEventThread currentThread;
	private static ExecutorService executor;
	/**
	 * Tasks submitted but not yet finished, guarded by the class lock.
	 */
	private static int pendingTasks;
	
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			currentThread = new BackgroundEventThread(runnable);
			currentThread.setName("EventThread");
			return currentThread;
		}
	};

	private BackgroundEventThread(Runnable runnable) {
		super(runnable);
	}

	/**
	 * Executes a runnable on the BackgroundEventThread.
	 * 
	 * <p>If the current thread is equal to the BackgroundEventThread, the runnable
	 * is triggered immediately. If the current thread is not equal to 
	 * the BackgroundEventThread, the runnable is put on the queue of the
	 * executor. Afterwards, the method returns.<p>
	 * 
	 * @param runnable
	 *            The runnable to execute.
	 */
	public static void exec(Runnable runnable) {
		if (isCurrent()) {
			runnable.run();
		} else {
			nextTick(runnable);
		}
	}

	/**
	 * Checks whether the current thread is equal to the BackgroundEventThread.
	 * 
	 * <p>If the BackgroundEventThread has not been spawned yet, this method
	 * returns always false.</p>
	 * 
	 * @return true, if the current thread is equal to the BackgroundEventThread.
	 */
	public static boolean isCurrent() {
		return Thread.currentThread() == currentThread;
	}

	/**
	 * Puts an event into the queue of ready-to-run  events. Spawns the
	 * EventThread if needed.
	 * 
	 * <p>Puts always the event on the queue of the executor, even
	 * if the current thread happens instead to be the BackgroundEventThread.</p>
	 * 
	 * @param runnable
	 *            The runnable to schedule.
	 */
	public static void nextTick(final Runnable runnable) {
		ExecutorService capturedExecutor;
		synchronized (BackgroundEventThread.class) {
			// The count rises under the lock before execute, so a finishing task cannot see zero
			// and shut down the executor this task is about to use.
			pendingTasks++;
			
			// Lazy instantiation of ExecutorService
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor(
						threadFactory);
			}
			// The executor is captured under the lock so that execute runs on the same instance
			// that was counted.
			capturedExecutor = executor;			
		}
		capturedExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					synchronized (BackgroundEventThread.class) {
						pendingTasks--;
						// At zero the executor and thread are dropped; the next nextTick builds a
						// new one, and isCurrent returns false until then.
						if (pendingTasks == 0) {
							executor.shutdown();
							executor = null;
							currentThread = null;
						}
					}
				}
			}
		});
	}
}
