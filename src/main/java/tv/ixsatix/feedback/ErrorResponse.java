package tv.ixsatix.feedback;

/**
 * Why a submission failed: a network error, or the HTTP status and reason.
 */
public class ErrorResponse {
    private final boolean networkError;
    private final String reason;
    private final int status;

    public ErrorResponse(boolean networkError, String reason, int status) {
        this.networkError = networkError;
        this.reason = reason;
        this.status = status;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }
}
