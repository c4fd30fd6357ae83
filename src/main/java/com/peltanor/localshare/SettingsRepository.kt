/*
 * Persists the port, server timeout, whitelist TTL and three flags in a preferences DataStore and
 * exposes them as a SettingsState flow. A coroutine started at construction copies the
 * server-relevant values into ServerRepository on every change. Writes through setInt or setFlag
 * therefore reach the server state without further calls. Settings are addressed by index into two
 * fixed key lists, so the order of those lists is part of the interface.
 */
package com.peltanor.localshare

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import app.data.SettingsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The settings, kept in the DataStore preferences "settings". The server state follows them.
 */
class SettingsRepository(context: Context) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope that the DataStore and the
     * collector share.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val store = PreferenceDataStoreFactory.create(scope = scope) {
        context.preferencesDataStoreFile("settings")
    }

    /** Keys of IntSettingUpdate's index: port, server timeout, whitelist TTL. */
    private val intKeys = listOf("port", "server_timeout", "whitelist_ttl").map { intPreferencesKey(it) }

    /** Keys of FlagSettingUpdate's index: clear file list on share, require approval, auto start. */
    private val flagKeys = listOf("clear_file_list_on_share", "require_approval", "auto_start").map { booleanPreferencesKey(it) }

    /**
     * Absent keys fall back to defaults: port 8080, both times 30, flags false; every DataStore
     * write emits a fresh state.
     */
    val settings: Flow<SettingsState> = store.data.map { preferences ->
        SettingsState(
            port = preferences[intKeys[0]] ?: 8080,
            serverTimeout = preferences[intKeys[1]] ?: 30,
            whitelistTtl = preferences[intKeys[2]] ?: 30,
            clearFileListOnShare = preferences[flagKeys[0]] ?: false,
            requireApproval = preferences[flagKeys[1]] ?: false,
            autoStart = preferences[flagKeys[2]] ?: false,
        )
    }

    init {
        // The server reads its port, timeout and approval rules from ServerRepository.
        scope.launch {
            settings.collect { settings ->
                ServerRepository.mutableState.update {
                    // Only these four fields are copied; host, token, running, status, pending and
                    // allowed keep their values, and clearFileListOnShare and autoStart stay out
                    // of ServerInfo.
                    it.copy(
                        port = settings.port,
                        timeout = settings.serverTimeout,
                        whitelistTtl = settings.whitelistTtl,
                        requireApproval = settings.requireApproval,
                    )
                }
            }
        }
    }

    /**
     * Example: setInt(0, 9000) stores port 9000, and the collector then sets ServerRepository's
     * port to 9000; an index outside 0..2 throws IndexOutOfBoundsException.
     */
    suspend fun setInt(index: Int, value: Int) {
        store.edit { it[intKeys[index]] = value }
    }

    suspend fun setFlag(index: Int, enabled: Boolean) {
        store.edit { it[flagKeys[index]] = enabled }
    }
}
