/*
 * Room type converters that map a Date to and from epoch milliseconds; toMillis throws on a null
 * Date.
 */
package converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date fromMillis(long value) {
        return new Date(value);
    }

    @TypeConverter
    public static long toMillis(Date entity) {
        return entity.getTime();
    }
}
