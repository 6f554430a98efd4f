package app.cache.model

import com.zenvizo.xtreamproiptv.models.CategoryModel

object LiveCategoryCache {
    /**
     * Null means nothing has been stored yet; one list shared process-wide.
     */
    @JvmField
    var categories: ArrayList<CategoryModel>? = null

}
