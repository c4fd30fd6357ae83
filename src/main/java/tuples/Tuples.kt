package tuples

/** MimeIcons' name for Kotlin's Pair. */
object Tuples {
    @JvmStatic
    fun <A, B> pairOf(first: A, second: B): Pair<A, B> = Pair(first, second)
}
