/*
 * Declares the two download operations: inserting entities, and observing all stored downloads as
 * a flow.
 */
package com.dorrorel.movie.database.dao;

import com.dorrorel.movie.database.entity.DownloadEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface DownloadDao {

    void addDownload(DownloadEntity...download);

    Flow<List<DownloadEntity>> getDownloads();

}
