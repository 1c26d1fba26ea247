package net.dorrorel.movie.downloader.db

import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.dorrorel.movie.downloader.downloaditem.DownloadItem

/**
 * Keeps each download as a JSON file "<id>.json" in folder. A file is written beside and renamed
 * over the old one, so a crash leaves either the old or the new record.
 */
class DownloadListFileDb(private val folder: File) : IDownloadListDb {
    private val gson = Gson()
    private val mutex = Mutex()

    private fun fileOf(id: Long) = File(folder, "$id.json")

    private fun read(file: File) = gson.fromJson(file.readText(), DownloadItem::class.java)

    override suspend fun getAll(): List<DownloadItem> = io {
        folder.listFiles { f -> f.name.endsWith(".json") && f.nameWithoutExtension.toLongOrNull() != null }.orEmpty().map { read(it) }.sortedBy { it.id }
    }

    override suspend fun getById(id: Long): DownloadItem? = io {
        fileOf(id).takeIf { it.exists() }?.let { read(it) }
    }

    override suspend fun save(item: DownloadItem) = io {
        folder.mkdirs()
        val temp = File(folder, "${item.id}.tmp")
        temp.writeText(gson.toJson(item))
        temp.renameTo(fileOf(item.id))
        Unit
    }

    override suspend fun remove(id: Long) = io { fileOf(id).delete(); Unit }

    private suspend fun <T> io(block: () -> T): T = mutex.withLock { withContext(Dispatchers.IO) { block() } }
}
