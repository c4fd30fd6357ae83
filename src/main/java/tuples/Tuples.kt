/*
 * Wraps Kotlin's Pair constructor for static callers.
 */
package tuples

/** MimeIcons' name for Kotlin's Pair. */
object Tuples {
    /**
     * Makes pairOf callable as a static method from Java.
     */
    @JvmStatic
    fun pairOf(first: String, second: String): Pair<String, String> = Pair(first, second)
}
