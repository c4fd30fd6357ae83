/*
 * Package-level visibility: compares above Private and Local, below any other visibility, displays
 * as public with a package marker, and normalizes to Public.
 */
package app.visibility

import app.access.Local
import app.access.Private
import app.access.Public
import app.access.Visibility

object PackageVisibility : Visibility("package", false) {
    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) {
            return 0
        }

        return if (visibility === Private || visibility === Local) 1 else -1
    }

    override fun displayName(): String = "public/*package*/"

    override fun normalize(): Visibility = Public
}
