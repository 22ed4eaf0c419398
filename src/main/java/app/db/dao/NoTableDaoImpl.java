/*
 * Has only getRequiredConverters, which returns an empty immutable list.
 */
package app.db.dao;

import java.util.Collections;
import java.util.List;

public final class NoTableDaoImpl implements NoTableDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
