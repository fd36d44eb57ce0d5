/*
 * Generic single-method callback that hands one value of type T to the receiver.
 */
package tv.ixsatix.adapter.listener;

public interface OnCallback<T> {

    void callback(T object);
}
