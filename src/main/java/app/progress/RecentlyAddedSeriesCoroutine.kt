package app.progress

import app.data.StreamDatabaseHelper

/**
 * Puts recent "series" streams from the local database into recentWatchStreams.
 */
class RecentlyAddedSeriesCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val dbRepo = StreamDatabaseHelper.getInstance()
    viewModel.recentWatchStreams.value = (dbRepo.getRecentStreams("series"))
}
}
