package app.adapters

import com.zenvizo.xtreamproiptv.models.CategoryModel

/** Category sort code "2": by name, A to Z, ignoring case; a missing name sorts as empty. */
object CategoryNameAscComparator : Comparator<CategoryModel> {
    override fun compare(a: CategoryModel, b: CategoryModel): Int =
        (a.categoryName ?: "").compareTo(b.categoryName ?: "", ignoreCase = true)
}

/** Category sort code "3": by name, Z to A, ignoring case. */
object CategoryNameDescComparator : Comparator<CategoryModel> {
    override fun compare(a: CategoryModel, b: CategoryModel): Int =
        (b.categoryName ?: "").compareTo(a.categoryName ?: "", ignoreCase = true)
}
