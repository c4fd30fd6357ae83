/*
 * Lazily builds one file-backed preferences store per delegate and returns the same wrapped flow
 * on every read. The file path comes from chaining a kind-0 and a kind-2 LambdaDispatcher into the
 * FileSource.
 */
package datastore.preferences

import android.content.Context
import app.compose.runner.ResumableTask
import common.Interpolation
import datastore.core.FileBackedStore
import datastore.core.FileSource
import app.flow2.ScopedFlow
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

class PreferencesDelegate(
    val migrationsProvider: (Context) -> List<*>,
    val scope: CoroutineScope,
) : ReadOnlyProperty<Context, ScopedFlow> {
    @Volatile
    var instance: ScopedFlow? = null
    val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): ScopedFlow {
        val existing = instance
        if (existing != null) return existing

        // The volatile field allows a lock-free first check; the second check under the lock stops
        // two racing first reads from building two stores.
        synchronized(lock) {
            val current = instance
            if (current != null) return current

            val applicationContext = thisRef.applicationContext
            val migrations = migrationsProvider(applicationContext)
            val fileProducer = LambdaDispatcher(0, applicationContext, this)
            val storage = FileSource(LambdaDispatcher(2, fileProducer))

            val store = FileBackedStore(
                storage,
                listOf(ResumableTask(13, migrations, null)),
                Interpolation(6),
                scope,
            )
            instance = ScopedFlow(ScopedFlow(store))

            return instance!!
        }
    }
}
