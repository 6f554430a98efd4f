package app.util

/**
 * Sorts the list in place with [comparator] (the file and folder lists of the local-media screens).
 */
fun <T> ArrayList<T>.sortWithComparator(comparator: Comparator<in T>) {
    sortWith(comparator)
}
