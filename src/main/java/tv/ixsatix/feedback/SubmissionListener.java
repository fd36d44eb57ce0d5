package tv.ixsatix.feedback;

/**
 * Progress of a feedback submission.
 */
public interface SubmissionListener {
    void onSubmissionStarted();

    void onSubmissionCompleted();

    void onSubmissionCancel();

    void onSubmissionError(ErrorResponse errorResponse);
}
