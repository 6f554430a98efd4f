package app.progress

/**
 * Puts the "movie" user data into liveStreams, replacing its current value.
 */
class RecentWatchMovieCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val repository = viewModel.repository
    viewModel.liveStreams.value = (repository.fetchUserData("movie"))
}
}
