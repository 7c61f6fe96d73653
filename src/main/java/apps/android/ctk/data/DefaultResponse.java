package apps.android.ctk.data;

/**
 * Generic answer of the action calls. error carries the message text to show, on success too.
 */
public class DefaultResponse {
    private boolean success;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
