/*
 * Room row for the completed_downloads table, with the same columns and defaults as
 * CanceledDownloadEntity.
 */
package com.dorrorel.movie.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Status still defaults to "pending" in this table, so any other value must be passed in by the
 * caller. The id and timestamp defaults work as in the canceled-download row.
 */
@Entity(tableName = "completed_downloads")
data class CompletedDownloadEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),

    val fileId: String,
    val title: String,
    val downloadLink: String?,
    val subtitleDownloadLink: String?,

    val type: String,
    val folderName: String,
    val seasonName: String?,
    val qualityName: String?,
    val fileName: String,

    val format: String,

    val lastDownloadSpeed: Double? = null,
    val progressPercent: String? = null,
    val progressText: String? = null,
    val status: String = "pending",

    val timestamp: Long = System.currentTimeMillis()
)
