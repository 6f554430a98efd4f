package app.progress

import app.cache.model.StreamCache

class BackdropFetchJob(private val viewModel: StreamCatViewModel) {

    suspend operator fun invoke() {
        if (StreamCache.getInstance()==null) StreamCache.getInstance()
        val cachedMovies = StreamCache.getInstance()?.streams

        // Check if cached movies exist
        if (!cachedMovies.isNullOrEmpty()) {
            // Apply movie backdrops from cache
            viewModel.backdropStreams.value=cachedMovies
            return
        }

        // Fetch movies from the repository if not cached
        val liveData = viewModel.repository.queryStreams("0","backdrop","all")

        // Only a non-empty result is cached, so an empty fetch is retried on the next call.
        if (!liveData.isNullOrEmpty()) {
            if (StreamCache.getInstance()==null) StreamCache.getInstance()
            StreamCache.getInstance()?.streams=liveData
        }
        // Published even when the repository returns null or an empty list.
        viewModel.backdropStreams.value=liveData

    }
}
