/*
 * Room row for the canceled_downloads table: a download's source links, folder and file naming,
 * format, and its last speed, progress and status.
 */
package com.dorrorel.movie.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Without an explicit id, each instance gets a random UUID string as its primary key. The
 * timestamp defaults to creation time in epoch milliseconds.
 */
@Entity(tableName = "canceled_downloads")
data class CanceledDownloadEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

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
