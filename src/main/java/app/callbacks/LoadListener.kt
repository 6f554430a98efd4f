/*
 * Reports loaded categories with their type, loaded streams with their category id (either list
 * nullable), or an error string.
 */
package app.callbacks

import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

public interface LoadListener {
    fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, categoryType : String)
    fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, categoryId : String)
    fun onError(error: String)
}
