package app.ui.dialog

/**
 * One place to reach the three process-wide category caches of app.cache.model.
 */
object CacheStore {
    @JvmField
    val LiveCategoryCache: app.cache.model.LiveCategoryCache = app.cache.model.LiveCategoryCache

    @JvmField
    val VodCategoryCache: app.cache.model.VodCategoryCache = app.cache.model.VodCategoryCache

    @JvmField
    val SeriesCategoryCache: app.cache.model.SeriesCategoryCache = app.cache.model.SeriesCategoryCache
}
