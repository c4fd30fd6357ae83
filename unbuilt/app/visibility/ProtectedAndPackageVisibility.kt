/*
 * Combined protected-and-package visibility: equal only to itself, incomparable with Protected
 * (compareTo returns null), above Private and Local, below anything else; it displays as protected
 * and normalizes to Public.
 */
package app.visibility

import app.access.Local
import app.access.Private
import app.access.Protected
import app.access.Public
import app.access.Visibility

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {
    override fun compareTo(
        visibility: Visibility
    ): Int? =
        when {
            this == visibility -> 0

            visibility === Protected -> null

            visibility === Private || visibility === Local -> 1

            else -> -1
        }

    override fun displayName(): String =
        "protected/*protected and package*/"

    override fun normalize(): Visibility =
        Public
}
