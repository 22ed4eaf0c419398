/*
 * Has no members except getRequiredConverters, which reports that no type converters are needed.
 */
package app.db.dao;

import java.util.Collections;
import java.util.List;

public final class UnlinkedDaoImpl implements UnlinkedDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
