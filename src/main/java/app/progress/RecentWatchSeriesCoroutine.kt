package app.progress

/**
 * Puts the "series" user data into movieStreams, replacing its current value.
 */
suspend fun recentWatchSeriesCoroutine(viewModel: StreamCatViewModel) {
    val repository = viewModel.repository
     viewModel.movieStreams.value = (repository.fetchUserData("series"))
}
