/*
 * Builds and upgrades the SQLite schema for a download queue: the ordered queue table, queue_meta,
 * download_events and queue_quarantine. onCreate makes the full current schema. onUpgrade applies
 * the version-2 and version-3 steps one after another, depending on oldVersion.
 */
package app.downloads.queue;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class QueueDbHelper extends SQLiteOpenHelper {
  public static final int MARKER = 0;

  /**
   * Must run only once per database, since SQLite rejects adding a column that already exists. It
   * also marks completed-download events as critical and adds the two indexes.
   */
  public static void addEventColumns(SQLiteDatabase db) {
    db.execSQL("ALTER TABLE download_events ADD COLUMN critical INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE download_events ADD COLUMN attempt INTEGER NOT NULL DEFAULT 0");
    db.execSQL(
        "ALTER TABLE download_events ADD COLUMN eligible_at INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE download_events ADD COLUMN blocked INTEGER NOT NULL DEFAULT 0");
    // An event_id such as "x:download_completed", or a body containing the quoted name, gets
    // critical=1.
    db.execSQL(
        "UPDATE download_events SET critical=1 WHERE event_id LIKE '%:download_completed'"
            + " OR instr(body, '\"download_completed\"')>0");
    db.execSQL("CREATE INDEX download_events_capacity"
        + " ON download_events (critical,member_id,seq)");
    db.execSQL("CREATE INDEX download_events_ready"
        + " ON download_events (member_id,blocked,eligible_at)");
  }

  public QueueDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                DatabaseErrorHandler handler) {
    super(context, name, factory, version, handler);
  }

  /**
   * Event columns are added after the table exists, sharing one path with the upgrade.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE queue (" + "id TEXT PRIMARY KEY NOT NULL, " + "position INTEGER NOT NULL, "
            + "item TEXT NOT NULL)");
    db.execSQL("CREATE INDEX queue_order ON queue (position)");
    db.execSQL("CREATE TABLE queue_meta (name TEXT PRIMARY KEY NOT NULL)");
    db.execSQL(
        "CREATE TABLE download_events (" + "seq INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "member_id INTEGER NOT NULL, " + "event_id TEXT NOT NULL, "
            + "link_id TEXT NOT NULL, " + "body TEXT NOT NULL, "
            + "UNIQUE(member_id,event_id))");
    db.execSQL("CREATE INDEX download_events_member ON download_events (member_id, seq)");
    addEventColumns(db);
    db.execSQL("CREATE TABLE queue_quarantine ("
        + "seq INTEGER PRIMARY KEY, "
        + "source TEXT NOT NULL, "
        + "original_id TEXT NOT NULL, "
        + "position INTEGER NOT NULL, "
        + "raw TEXT NOT NULL, "
        + "reason TEXT NOT NULL, "
        + "found_at INTEGER NOT NULL)");
    db.execSQL("CREATE INDEX queue_quarantine_source"
        + " ON queue_quarantine (source, original_id, position)");
  }

  /**
   * The steps add up: from version 1 both run, and from version 2 only the quarantine table is
   * created.
   */
  @Override public void onUpgrade(SQLiteDatabase db,
                                  int oldVersion,
                                  int newVersion) {
    if (oldVersion < 2) {
      addEventColumns(db);
    }
    if (oldVersion < 3) {
      // Must stay identical to the definition in onCreate, so that created and upgraded databases
      // match.
      db.execSQL("CREATE TABLE queue_quarantine ("
          + "seq INTEGER PRIMARY KEY, "
          + "source TEXT NOT NULL, "
          + "original_id TEXT NOT NULL, "
          + "position INTEGER NOT NULL, "
          + "raw TEXT NOT NULL, "
          + "reason TEXT NOT NULL, "
          + "found_at INTEGER NOT NULL)");
      db.execSQL("CREATE INDEX queue_quarantine_source"
          + " ON queue_quarantine (source, original_id, position)");
    }
  }
}
