package app.progress

/**
 * Puts the "series" user data into recentWatchSeries, replacing its current value.
 */
class RecentWatchSeriesCoroutine(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
    val repository = viewModel.repository
     viewModel.recentWatchSeries.value = (repository.fetchUserData("series"))
}
}
