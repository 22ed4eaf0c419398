/*
 * Room type converters that keep a TokenType as an int. Reading an int that
 * TokenType.Companion.ofValue returns null for throws IllegalArgumentException, so unknown values
 * are never handed on as null.
 */
package converter;

import androidx.room.TypeConverter;

import com.melrario.authenticator.domain.TokenType;

public class TokenTypeConverter {
    @TypeConverter
    public static int toValue(TokenType state) {
        return state.getValue();
    }

    @TypeConverter
    public static TokenType fromValue(int state) {
        TokenType result = TokenType.Companion.ofValue(state);
        if (result != null) {
            return result;
        }
        throw new IllegalArgumentException("Could not recognize object");
    }
}
