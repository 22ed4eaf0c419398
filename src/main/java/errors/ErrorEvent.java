package errors;

/** An error a request screen reports to the user, with its title and message. */
public class ErrorEvent {
    private final String title;
    private final String message;

    public ErrorEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
