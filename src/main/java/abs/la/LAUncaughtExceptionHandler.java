/*
 * Records exceptions that escape a thread through LaLog.e, with the thread name and message; it
 * does not rethrow or stop the process.
 */
package abs.la;

public class LAUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = LAUncaughtExceptionHandler.class.getCanonicalName();

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		LaLog.e(TAG, "There was an uncaught exception int thread "  + thread.getName() + " with message " + exception.getMessage(), exception);
		
	}

}
