/*
 * Data class of three nullable strings, all null by default, with value equality.
 */
package app.model

data class Terms(
    var pack: String? = null,
    var p3: String? = null,
    var p0: String? = null
)
