/*
 * Holds the UI state for device activation, snapshot refresh and offline sync, and forwards each
 * user action to OuvrifyRepository inside viewModelScope. Activation state starts from what the
 * repository has stored, and when the device is already activated the init block pulls a live
 * snapshot at once. Writes such as progress, blocking and photo uploads go through the repository
 * and, on success, call refreshSnapshot so the cached flows can re-emit. The cached lists are
 * exposed as StateFlows that stay live while observed and for five seconds after the last observer
 * leaves. A 401 during refresh drops all stored access through clearDeviceAccess.
 */
package com.example.ui

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.OuvrifyApiException
import com.example.data.OuvrifyRepository
import com.example.data.database.CachedProject
import com.example.data.database.CachedRak
import com.example.data.database.CachedWorkItem
import com.example.data.database.QueuedAction
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class OuvrifyViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = OuvrifyRepository(application)

    companion object {
        private const val TAG = "OuvrifyViewModel"
    }

    // Auth / activation states
    private val _isActivated = MutableStateFlow(repository.isDeviceActivated())
    val isActivated: StateFlow<Boolean> = _isActivated.asStateFlow()

    private val _activationError = MutableStateFlow<String?>(null)
    val activationError: StateFlow<String?> = _activationError.asStateFlow()

    private val _activationDetail = MutableStateFlow<String?>(null)
    val activationDetail: StateFlow<String?> = _activationDetail.asStateFlow()

    private val _isActivating = MutableStateFlow(false)
    val isActivating: StateFlow<Boolean> = _isActivating.asStateFlow()

    // Refresh and sync states
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _syncMessage = MutableStateFlow<String?>(null)
    val syncMessage: StateFlow<String?> = _syncMessage.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()
    // How many uploads and queue syncs hold the flag; only the last to finish clears it.
    private var syncHolders = 0

    // Flows from the local cache
    val projects: StateFlow<List<CachedProject>> = repository.projectsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Like projects, each cached list starts as an empty list and reflects the database only once
     * the repository flow has emitted.
     */
    val raks: StateFlow<List<CachedRak>> = repository.raksFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val workItems: StateFlow<List<CachedWorkItem>> = repository.workItemsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val queuedActions: StateFlow<List<QueuedAction>> = repository.queuedActionsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Reads the setting once each time the upstream starts, and the same call supplies the initial
     * value, so a change shows only after the flow restarts following five seconds without
     * subscribers.
     */
    val isOfflineAllowedState: StateFlow<Boolean> = flow {
        emit(repository.isOfflineAllowed())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.isOfflineAllowed())

    val lastSyncTime: StateFlow<Long> = flow {
        // Loops only while collected, because WhileSubscribed(5000) cancels it five seconds after
        // the last subscriber leaves; the exposed time can lag the stored one by up to ten
        // seconds.
        while (true) {
            emit(repository.lastSyncTime)
            delay(10000) // poll timestamp every 10s
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.lastSyncTime)

    init {
        // Automatically refresh if already activated
        if (isActivated.value) {
            refreshSnapshot()
        }
    }

    // Get device id for UI
    fun getInstallationId(): String = repository.getInstallationId()

    /**
     * Saves the trimmed secret before the live fetch, so the fetch is the check of that secret; on
     * failure clearAllAccess removes the stored access, so a rejected secret is not kept.
     * _isActivating is reset on every path, including the early return for empty input.
     */
    fun activateDevice(secret: String) {
        viewModelScope.launch {
            _isActivating.value = true
            _activationError.value = null
            _activationDetail.value = null

            val trimmedSecret = secret.trim()
            // A secret of only spaces, such as "   ", trims to empty and is rejected before
            // anything is stored.
            if (trimmedSecret.isEmpty()) {
                _activationError.value = "Le secret d'appareil ne peut pas être vide."
                _isActivating.value = false
                return@launch
            }

            // Store secret
            repository.saveDeviceSecret(trimmedSecret)

            // Check whether we can successfully fetch the snapshot with this secret
            val result = repository.fetchSnapshotLive()
            
            if (result.isSuccess) {
                // Successfully activated and authenticated!
                _isActivated.value = true
                Log.d(TAG, "Device activation succeeded.")
            } else {
                // Failed to verify secret with server
                val error = result.exceptionOrNull()
                // Clear stored access if activation failed
                repository.clearAllAccess()
                _isActivated.value = false

                if (error is OuvrifyApiException) {
                    _activationError.value = error.message
                    // Falls back to the numeric code, for example "Code : 403", when the exception
                    // carries no detail string.
                    _activationDetail.value = error.detailString ?: "Code : ${error.code}"
                } else {
                    _activationError.value = "Impossible de contacter le serveur OUVRIFY."
                    _activationDetail.value = error?.localizedMessage ?: "Veuillez vérifier votre connexion."
                }
            }
            _isActivating.value = false
        }
    }

    fun refreshSnapshot() {
        // Ignores the call while a refresh is running, so overlapping refreshes requested after
        // several writes collapse into one.
        if (_isRefreshing.value) return
        viewModelScope.launch {
            _isRefreshing.value = true
            _syncMessage.value = null
            
            val result = repository.fetchSnapshotLive()
            if (result.isFailure) {
                val err = result.exceptionOrNull()
                // Only code 401 revokes activation; any other failure, including other API codes,
                // just sets the sync message.
                if (err is OuvrifyApiException && err.code == 401) {
                    // Device no longer authorized
                    clearDeviceAccess()
                    _activationError.value = err.message
                } else {
                    _syncMessage.value = err?.message ?: "Erreur de synchronisation."
                }
            }
            _isRefreshing.value = false
        }
    }

    fun recordProgress(
        workItemId: String,
        hoursWorked: Double,
        progressPercentage: Int,
        description: String,
        onResult: (Result<Unit>) -> Unit = {}
    ) {
        viewModelScope.launch {
            // Builds "evt_" followed by the UUID with its four dashes removed, which is 32 hex
            // digits; a new id is made on every call, so calling this method again for a retry
            // sends a different id.
            val eventId = "evt_" + UUID.randomUUID().toString().replace("-", "")
            val result = repository.recordProgress(
                workItemId, hoursWorked, progressPercentage, description, eventId
            )
            // The callback runs before the refresh starts, so the caller gets the write result
            // without waiting for the snapshot.
            onResult(result)
            if (result.isSuccess) {
                // Refresh snapshot to show updated items
                refreshSnapshot()
            }
        }
    }

    fun blockWorkItem(
        workItemId: String,
        reason: String,
        onResult: (Result<Unit>) -> Unit = {}
    ) {
        viewModelScope.launch {
            val eventId = "evt_" + UUID.randomUUID().toString().replace("-", "")
            val result = repository.blockWorkItem(workItemId, reason, eventId)
            onResult(result)
            if (result.isSuccess) {
                refreshSnapshot()
            }
        }
    }

    fun uploadQCPhoto(
        workItemId: String,
        rakId: String,
        fileBytes: ByteArray,
        fileName: String,
        title: String?,
        description: String?,
        onResult: (Result<Unit>) -> Unit = {}
    ) {
        viewModelScope.launch {
            // Counts first and then raises the flag. For example, an upload overlapping a queue
            // sync brings the count to 2, and the first to finish only drops it to 1, so isSyncing
            // stays true.
            syncHolders++
            _isSyncing.value = true
            val result = repository.uploadPhoto(
                workItemId, rakId, fileBytes, fileName, title, description
            )
            onResult(result)
            if (result.isSuccess) {
                refreshSnapshot()
            }
            if (--syncHolders == 0) _isSyncing.value = false
        }
    }

    fun triggerSync() {
        // Uploads also raise isSyncing, so a sync requested during an upload is ignored, not
        // deferred.
        if (_isSyncing.value) return
        viewModelScope.launch {
            syncHolders++
            _isSyncing.value = true
            _syncMessage.value = "Synchronisation en cours..."
            // The final message stays set after completion until the next refreshSnapshot clears
            // it.
            val result = repository.syncOfflineQueue()
            if (result.isSuccess) {
                _syncMessage.value = "Synchronisation terminée avec succès."
            } else {
                _syncMessage.value = result.exceptionOrNull()?.message ?: "Erreur de synchronisation de la file."
            }
            if (--syncHolders == 0) _isSyncing.value = false
        }
    }

    fun clearDeviceAccess() {
        // UNDISPATCHED runs the body at once in the calling thread up to its first suspension
        // point before launch returns. When clearAllAccess does not suspend, a caller such as
        // refreshSnapshot therefore sees the reset before its own following lines run.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            repository.clearAllAccess()
            _isActivated.value = false
            _activationError.value = null
            _activationDetail.value = null
            Log.d(TAG, "Device access cleared by worker.")
        }
    }
}
