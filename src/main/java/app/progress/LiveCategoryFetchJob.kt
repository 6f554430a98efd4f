package app.progress

import app.data.AppPreferences
import com.zenvizo.xtreamproiptv.models.CategoryModel

class LiveCategoryFetchJob(
    private val viewModel: StreamCatViewModel,
    private val liveTitle: String,
    private val favouriteTitle: String
) {

    suspend operator fun invoke() {
        // Fetch live categories from the repository
        val categoryList = viewModel.repository.loadCategories("live", "live")

        // Hide uncategorized items if the setting is enabled
        if (AppPreferences.getPreferences()?.getBoolean("hideUnCategoryLiveEnable", false) != true) {
            // "-2" marks the uncategorized entry, which is appended after the regular categories.
            val isUnCatAvailable = viewModel.repository.queryEntries("-2", "live", "live")
            if (isUnCatAvailable) {
                val unCategoryModel = CategoryModel().apply {
                    categoryName = liveTitle
                    categoryId = "-2"
                }
                // If categoryList is null these additions are dropped and null is published.
                categoryList?.add(unCategoryModel)
            }
        }

        // Hide favorites if the setting is enabled
        if (AppPreferences.getPreferences()?.getBoolean("hideFavLive", false) == true) {
            // Returning here skips the favourites lookup entirely.
            viewModel.categories.value = categoryList
            return
        }

        // Check for favorite items and add to the category list
        val isFavAvailable = viewModel.repository.queryEntries("-3", "favourite", "live")
        if (isFavAvailable) {
            val favouriteModel = CategoryModel().apply {
                categoryName = favouriteTitle
                categoryId = "-3"
            }
            // Favourites go in at index 0, ahead of every category including the uncategorized
            // one.
            categoryList?.add(0, favouriteModel)
        }

        // Update the ViewModel with the processed category list
        viewModel.categories.value = categoryList
    }
}
