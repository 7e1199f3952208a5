/*
 * Callback that the drag list fires when a dragged row is released.
 */
package abs.la.activity.adapters.draganddrop;

public interface DropListener {
    public void onDrop();
}
