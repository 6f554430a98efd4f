package app.progress

/**
 * Puts the "movie" user data into liveStreams, replacing its current value.
 */
suspend fun recentWatchMovieCoroutine(viewModel: StreamCatViewModel) {
    val repository = viewModel.repository
    viewModel.liveStreams.value = (repository.fetchUserData("movie"))
}
