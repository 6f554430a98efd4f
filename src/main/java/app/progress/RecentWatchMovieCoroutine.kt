package app.progress

/**
 * Puts the "movie" user data into recentWatchMovies, replacing its current value.
 */
class RecentWatchMovieCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val repository = viewModel.repository
    viewModel.recentWatchMovies.value = (repository.fetchUserData("movie"))
}
}
