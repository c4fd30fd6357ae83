/*
 * Builds a String-to-String map; for a repeated key, the last pair wins.
 */
package collections

/** MimeIcons' name for Kotlin's mapOf (not generic, so javac infers nothing across the 1,081 pairs). */
object Maps {
    @JvmStatic
    fun mapOf(vararg pairs: Pair<String, String>): Map<String, String> = kotlin.collections.mapOf(*pairs)
}
