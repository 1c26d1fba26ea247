/*
 * Implements DownloadDao on a RoomDatabase. Writes go through an insertion adapter that binds each
 * DownloadEntity into an INSERT OR IGNORE statement inside one transaction. Reads build a SELECT
 * over DuoDownloads and turn the cursor rows back into DownloadEntity objects. The read query
 * object is taken from the shared RoomSQLiteQuery pool and put back into it later, so that pool is
 * state shared under a lock on the pool map. getDownloads only builds the flow: the query runs
 * when the flow is collected and again whenever the observed table changes.
 */
package com.dorrorel.movie.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorrorel.movie.database.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  // Database that owns the transactions and cursors used by both DAO methods.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every addDownload call.
  private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a key or unique constraint instead of
        // failing, so adding a duplicate leaves the existing row unchanged.
        return "INSERT OR IGNORE INTO `DuoDownloads` (`id`,`unique_id`,`download_id`,`download_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        // Placeholders are 1-based and follow the column order in the query text; nullable string
        // fields are bound as SQL NULL instead of being passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueId());
        }
        // download_id is bound as a long with no null branch, unlike the three string columns.
        stmt.bindLong(3, value.getDownloadId());
        if (value.getDownloadName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDownloadName());
        }
      }
    };
  }

  @Override
  public void addDownload(DownloadEntity... download) {
    // Fails fast when the caller is inside a suspending Room transaction, where this blocking
    // transaction must not start.
    __db.assertNotSuspendingTransaction();
    // All entities passed in one call share a single transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls every row back. An
    // empty argument list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntity.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<DownloadEntity>> getDownloads() {
    final String _sql = "SELECT * FROM `DuoDownloads`";
    // Take a pooled query object if one is free, otherwise create a new one.
    final TreeMap<Integer, RoomSQLiteQuery> _pool = RoomSQLiteQuery.queryPool;
    RoomSQLiteQuery _query;
    acquire: {
      synchronized (_pool) {
        // ceilingEntry(0) returns the pooled query with the smallest capacity, because every
        // capacity is at least 0. This SQL has no bind arguments, so any size fits. The entry is
        // removed before use so no other caller gets the same object.
        final Map.Entry<Integer, RoomSQLiteQuery> _entry = _pool.ceilingEntry(0);
        if (_entry != null) {
          _pool.remove(_entry.getKey());
          _query = _entry.getValue();
          _query.init(_sql, 0);
          break acquire;
        }
      }
      // Reached only when the pool held no query.
      _query = RoomSQLiteQuery.acquire(_sql, 0);
    }
    final RoomSQLiteQuery _statement = _query;
    // Tables the flow observes; a write to DuoDownloads makes the flow run the callable again.
    final String[] _tableNames = new String[]{"DuoDownloads"};
    final Callable<List<DownloadEntity>> _callable = new Callable<List<DownloadEntity>>() {
      @Override
      public List<DownloadEntity> call() {
        // Runs once per emission; the null argument passes no cancellation signal to the query.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Indexes are resolved by column name on each run, and a missing column throws instead
          // of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
          final int _cursorIndexOfDownloadName = CursorUtil.getColumnIndexOrThrow(_cursor, "download_name");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadEntity _item;
            final String _tmpId;
            // NULL is checked before getString, so a NULL column becomes a null field on the
            // entity.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final long _tmpDownloadId;
            _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
            final String _tmpDownloadName;
            if (_cursor.isNull(_cursorIndexOfDownloadName)) {
              _tmpDownloadName = null;
            } else {
              _tmpDownloadName = _cursor.getString(_cursorIndexOfDownloadName);
            }
            _item = new DownloadEntity(_tmpId,_tmpUniqueId,_tmpDownloadId,_tmpDownloadName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when an index lookup or a row read
          // throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Return the query to the pool and trim the pool once it holds more than 15 entries.
        final TreeMap<Integer, RoomSQLiteQuery> _queryPool = RoomSQLiteQuery.queryPool;
        synchronized (_queryPool) {
          // The pool is keyed by capacity, so putting a query whose capacity is already present
          // replaces that entry.
          _queryPool.put(_statement.getCapacity(), _statement);
          // Trim example: with 16 entries, 16 - 10 = 6 keys are removed, starting from the largest
          // capacity, which leaves the 10 smallest.
          if (_queryPool.size() > 15) {
            int _toRemove = _queryPool.size() - 10;
            final Iterator<Integer> _iterator = _queryPool.descendingKeySet().iterator();
            while (_toRemove-- > 0) {
              _iterator.next();
              _iterator.remove();
            }
          }
        }
      }
    };
    // Wrap the query in a flow that observes the DuoDownloads table.
    return CoroutinesRoom.createFlow(__db, false, _tableNames, _callable);
  }

  // No type converters are needed, since every column is read and written as a plain string or
  // long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
