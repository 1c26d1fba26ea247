package com.dorrorel.movie.database

import androidx.room.RoomDatabase
import com.dorrorel.movie.database.dao.DownloadDao

/**
 * Holds the DuoDownloads table of DownloadEntity rows. There is no annotation processing here, so
 * DownloadDatabase_Impl is written by hand the way Room would generate it; open it with
 * Room.databaseBuilder(context, DownloadDatabase::class.java, name).build().
 */
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao
}
