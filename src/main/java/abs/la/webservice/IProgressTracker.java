package abs.la.webservice;

/*
 * progress bar Interface
 */
public interface IProgressTracker {
	/**
	 * Called when progress display should begin; paired with onStopProgress.
	 */
	void onStartProgress();

	void onStopProgress();
}
