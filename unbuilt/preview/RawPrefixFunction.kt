/*
 * Renders a Value as text, prefixed with "(raw) " when raw is set.
 */
package preview

import c8.Value

class RawPrefixFunction(private val raw: Boolean) : (Value) -> String {
    override fun invoke(value: Value): String {
        return "${if (raw) "(raw) " else ""}$value"
    }
}
