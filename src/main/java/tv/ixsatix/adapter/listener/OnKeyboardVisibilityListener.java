package tv.ixsatix.adapter.listener;

/**
 * Keyboard open and close state listener
 */
public interface OnKeyboardVisibilityListener {

    /**
     * true when the keyboard has opened, false when it has closed.
     */
    void onVisibilityChanged(boolean visibile);

}
