/*
 * Callback with no arguments, used only to signal a response to the listener.
 */
package tv.ixsatix.adapter.listener;

public interface OnResponseListener {

    void onResponse();
}
