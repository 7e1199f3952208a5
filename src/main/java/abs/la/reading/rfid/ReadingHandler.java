/*
 * An Android Handler that holds its target only through a weak reference. Each message is
 * forwarded to subclasses together with the target, and messages are dropped once the target has
 * been collected.
 */
package abs.la.reading.rfid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ReadingHandler<T> extends Handler {
  private final WeakReference<T> weakRef;

  public ReadingHandler(T t) {
    weakRef = new WeakReference<T>(t);
  }

  @Override
  public final void handleMessage(Message msg) {
    T t = weakRef.get();
    if (t != null) {
      handleMessage(msg, t);
    }
  }

  public abstract void handleMessage(Message msg, T t);

}
