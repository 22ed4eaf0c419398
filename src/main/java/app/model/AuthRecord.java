/*
 * Holds one authentication log entry: a timestamp, a level, a category, a sub-category and three
 * display strings, all set in the constructor. Only the retry count can change afterward, and it
 * stays null until setRetryCount is called.
 */
package app.model;

import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;

public class AuthRecord {

    private Long timestamp;
    private LogLevel category;
    private LogCategory method;
    private LogSubCategory status;
    private String title;
    private String description;
    private String footer;
    /**
     * Boxed, so null (never set) is distinct from a count of zero.
     */
    private Integer retryCount;

    public AuthRecord(Long timestamp, LogLevel category, LogCategory method, LogSubCategory status, String title, String description, String footer) {
        this.timestamp = timestamp;
        this.category = category;
        this.method = method;
        this.status = status;
        this.title = title;
        this.description = description;
        this.footer = footer;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public LogCategory getMethod() {
        return method;
    }

    public String getTitle() {
        return title;
    }

    public String getFooter() {
        return footer;
    }

    public String getDescription() {
        return description;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public LogSubCategory getStatus() {
        return status;
    }

    public LogLevel getCategory() {
        return category;
    }

    /**
     * The only mutator; the other fields have no setters.
     */
    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }
}
