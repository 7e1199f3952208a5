/*
 * Callbacks that a host activity implements to receive results from the upload chain.
 */
package abs.la.processors;

public interface Uploader {

    public void setMessageAfterUpload(String message);

    public void actionsAfterUpload();

    public void actionSynchronize();
}
