/*
 * Room type converters that store a TokenStatus as its int value. When
 * TokenStatus.Companion.ofValue maps no status to a stored int, fromValue throws
 * IllegalArgumentException rather than returning null.
 */
package converter;

import androidx.room.TypeConverter;

import com.melrario.authenticator.domain.TokenStatus;

public class TokenStatusConverter {
    @TypeConverter
    public static int toValue(TokenStatus state) {
        return state.getValue();
    }

    @TypeConverter
    public static TokenStatus fromValue(int state) {
        TokenStatus result = TokenStatus.Companion.ofValue(state);
        if (result != null) {
            return result;
        }
        throw new IllegalArgumentException("Could not recognize object");
    }
}
