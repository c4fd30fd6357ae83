package app.settings

import androidx.lifecycle.ViewModel
import com.peltanor.localshare.SettingsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers that the settings saves run on. */
class DispatcherProvider(val io: CoroutineDispatcher = Dispatchers.IO)

// PLACEHOLDER body (to be written): the settings screen's view model.
class Settings(val repository: SettingsRepository) : ViewModel() {
    val dispatchers = DispatcherProvider()
}
