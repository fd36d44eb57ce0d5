/*
 * Callbacks a screen implements to hear when connectivity comes or goes.
 */
package tv.ixsatix.feedback;

public interface NetworkAware {
    void onNetworkAvailable();

    void onNetworkUnavailable();
}
