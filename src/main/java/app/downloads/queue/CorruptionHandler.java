package app.downloads.queue;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public final class CorruptionHandler implements DatabaseErrorHandler {
  public CorruptionHandler() {
  }

  // Corruption is ignored; the database is left as it is.
  @Override public void onCorruption(SQLiteDatabase db) {
    int marker = QueueDbHelper.MARKER;
  }
}
