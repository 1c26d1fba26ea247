/*
 * Callback that receives a single int index.
 */
package app.ui;

public interface IndexListener {
    public abstract void onIndex(int index);
}
