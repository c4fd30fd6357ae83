package app.server

import kotlinx.coroutines.CoroutineScope

// PLACEHOLDER (to be written): kind 0 / 1 log entry actions, kind 2 sets the bind address
class ComposeCallback(val viewModel: ServerControlViewModel, val value: String, val kind: Int) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}
