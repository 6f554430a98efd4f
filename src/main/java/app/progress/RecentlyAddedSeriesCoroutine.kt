package app.progress

import app.data.StreamDatabaseHelper

/**
 * Puts recent "series" streams from the local database into recentWatchStreams.
 */
suspend fun recentlyAddedSeriesCoroutine(viewModel: StreamCatViewModel) {
    val dbRepo = StreamDatabaseHelper.getInstance()
    viewModel.recentWatchStreams.value = (dbRepo.getRecentStreams("series"))
}
