package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The server's ISO-8601 UTC time as a local date and time; text in another form is shown as
     * it is.
     */
    public static String toDisplayDate(String createdAt) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(server.parse(createdAt));
        } catch (ParseException | NullPointerException e) {
            return createdAt;
        }
    }
}
