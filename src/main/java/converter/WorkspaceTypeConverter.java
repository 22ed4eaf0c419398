package converter;

import androidx.room.TypeConverter;

import com.melrario.authenticator.domain.WorkspaceType;

/**
 * Room stores WorkspaceType as its integer value; null stays null both ways.
 */
public class WorkspaceTypeConverter {
    @TypeConverter
    public Integer toValue(WorkspaceType type) {
        return type == null ? null : type.getValue();
    }

    @TypeConverter
    public WorkspaceType fromValue(Integer value) {
        return WorkspaceType.Companion.ofValue(value);
    }
}
