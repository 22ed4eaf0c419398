/*
 * Room type converters for TokenVerification as an int. fromValue throws IllegalArgumentException
 * when TokenVerification.Companion.ofValue finds no match for the stored int, and toValue throws
 * on a null state.
 */
package converter;

import androidx.room.TypeConverter;

import com.melrario.authenticator.domain.TokenVerification;

public class TokenVerificationConverter {
    @TypeConverter
    public static int toValue(TokenVerification state) {
        return state.getValue();
    }

    @TypeConverter
    public static TokenVerification fromValue(int state) {
        TokenVerification result = TokenVerification.Companion.ofValue(state);
        if (result != null) {
            return result;
        }
        throw new IllegalArgumentException("Could not recognize object");
    }
}
