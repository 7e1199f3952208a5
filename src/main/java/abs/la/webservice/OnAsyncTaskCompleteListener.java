package abs.la.webservice;

/*
 * Interface to notify the calling activity of an async task completion (success or failure). 
 */
public interface OnAsyncTaskCompleteListener<T> {
    /**
     * Receives the exception that ended the task, in place of a result.
     */
    public void onTaskFailed(Exception e);     
    public void onTaskCompleteSuccess(T data);
}
