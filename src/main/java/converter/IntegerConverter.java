/*
 * Room type converters that store a CredentialType as its Integer value and rebuild it through
 * CredentialType.fromValue; toInteger throws on a null entity.
 */
package converter;

import androidx.room.TypeConverter;

import model.CredentialType;

public class IntegerConverter {
    @TypeConverter
    public static CredentialType fromInteger(Integer value) {
        return CredentialType.fromValue(value);
    }

    @TypeConverter
    public static Integer toInteger(CredentialType entity) {
        return entity.getValue();
    }
}
