package app.progress

import app.data.StreamDatabaseHelper

/**
 * Puts recent "series" streams from the local database into recentlyAddedSeries.
 */
class RecentlyAddedSeriesCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val dbRepo = StreamDatabaseHelper.getInstance()
    viewModel.recentlyAddedSeries.value = (dbRepo.getRecentStreams("series"))
}
}
