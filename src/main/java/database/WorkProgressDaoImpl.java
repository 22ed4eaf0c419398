/*
 * Removes WorkProgress rows through Room, either those of one work spec id or the whole table. The
 * constructor prepares one SharedSQLiteStatement per delete. Each delete method acquires its
 * statement, binds any argument, runs it in a transaction and releases it afterwards, so the
 * compiled statement can serve the next call.
 */
package database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WorkProgressDaoImpl implements WorkProgressDao {
  private final RoomDatabase database;

  private final SharedSQLiteStatement deleteBySpecIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public WorkProgressDaoImpl(RoomDatabase database) {
    this.database = database;
    // The insertion adapter is built but not kept
    new EntityInsertionAdapter<WorkProgress>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkProgress value) {
        if (value.workSpecId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.workSpecId);
        }
        final byte[] _tmp;
        _tmp = androidx.work.c_2.k(value.progress);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, _tmp);
        }
      }
    };
    this.deleteBySpecIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE from WorkProgress where work_spec_id=?";
        return query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM WorkProgress";
        return query;
      }
    };
  }

  @Override
  public void delete(String workSpecId) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction(), so it is returned even when the delete throws. Without the release the
    // shared statement would stay marked as in use, and later calls would compile a new one each
    // time.
    final SupportSQLiteStatement _stmt = deleteBySpecIdStatement.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so nothing is deleted.
    if (workSpecId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workSpecId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteBySpecIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    // With no WHERE clause this empties the whole table, and there is no argument to bind.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }
}
