/*
 * Implements PasskeyOwnerDao under the name Result by keeping the RoomDatabase it is given. It has
 * no queries and needs no type converters.
 */
package dao;

import androidx.room.RoomDatabase;

import java.lang.Class;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Result implements PasskeyOwnerDao {
  private final RoomDatabase __db;

  public Result(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
