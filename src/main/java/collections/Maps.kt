package collections

/** MimeIcons' name for Kotlin's mapOf. */
object Maps {
    @JvmStatic
    fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(*pairs)
}
