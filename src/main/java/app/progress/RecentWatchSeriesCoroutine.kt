package app.progress

/**
 * Puts the "series" user data into movieStreams, replacing its current value.
 */
class RecentWatchSeriesCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val repository = viewModel.repository
     viewModel.movieStreams.value = (repository.fetchUserData("series"))
}
}
