package app.progress

import app.data.StreamDatabaseHelper

/**
 * Puts recent "movie" streams from the local database into recentlyAddedMovies.
 */
class RecentlyAddedMovieCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val dbRepo = StreamDatabaseHelper.getInstance()
    viewModel.recentlyAddedMovies.value = (dbRepo.getRecentStreams("movie"))
}
}
