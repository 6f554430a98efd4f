package app.progress

import app.data.StreamDatabaseHelper

/**
 * Puts recent "movie" streams from the local database into favouriteStreams.
 */
suspend fun recentlyAddedMovieCoroutine(viewModel: StreamCatViewModel) {
    val dbRepo = StreamDatabaseHelper.getInstance()
    viewModel.favouriteStreams.value = (dbRepo.getRecentStreams("movie"))
}
