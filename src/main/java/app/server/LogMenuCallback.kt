/*
 * Launches a ComposeCallback for a log entry id in the given scope, choosing its third argument
 * from variant.
 */
package app.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogMenuCallback(
    private val scope: CoroutineScope,
    private val viewModel: ServerControlViewModel,
    private val variant: Int
) :  (String) -> Unit {
    override fun invoke(id: String) {
        // Variant 0 passes 1; any other variant, such as 3, passes 0.
        when (variant) {
            0 -> scope.launch(block = ComposeCallback(viewModel, id, 1))
            else -> scope.launch(block = ComposeCallback(viewModel, id, 0))
        }
    }
}
