package app.progress

import app.data.StreamDatabaseHelper

/**
 * Puts recent "movie" streams from the local database into favouriteStreams.
 */
class RecentlyAddedMovieCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val dbRepo = StreamDatabaseHelper.getInstance()
    viewModel.favouriteStreams.value = (dbRepo.getRecentStreams("movie"))
}
}
