/*
 * Keeps the device's identity and settings in SharedPreferences, talks to the server through
 * OkHttp with Moshi JSON, mirrors the server snapshot into the Room cache, and holds unsent
 * actions in an offline queue. Reads go through the DAO flows. Writes either reach the server
 * directly or, after a network failure while offline work is allowed, become QueuedAction rows,
 * with photo bytes saved under queued_photos. syncOfflineQueue later replays those rows through
 * the same send path. Every network or disk call runs through io, which moves it to Dispatchers.IO
 * and turns any exception except cancellation into a failed Result.
 */
package com.example.data

import android.content.Context
import com.example.data.database.CachedProject
import com.example.data.database.CachedRak
import com.example.data.database.CachedWorkItem
import com.example.data.database.OuvrifyDatabase
import com.example.data.database.QueuedAction
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Device state (SharedPreferences), the server's API (OkHttp and Moshi), the Room cache and the
 * offline queue.
 *
 * Wire contract: GET api/terrain/snapshot answers a SnapshotResponse; POST api/terrain/actions takes
 * an ActionRequest; POST api/terrain/photos takes a multipart form (workItemId, rakId, title,
 * description, eventId, file). Every request carries X-Installation-Id and X-Device-Secret; a
 * refusal answers a non-2xx status with an ErrorResponse body.
 */
class OuvrifyRepository(context: Context) {

    /**
     * Preference keys and action type codes. The ACTION_ values are stored in
     * QueuedAction.actionType, and for progress and block they are also sent as
     * ActionRequest.action.
     */
    companion object {
        const val PREFS_NAME = "ouvrify_device"
        const val KEY_SERVER_URL = "server_url"
        /**
         * url uses this value when nothing is stored under KEY_SERVER_URL. It ends with a slash so
         * that relative paths resolve beneath it.
         */
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080/"
        private const val KEY_SECRET = "device_secret"
        private const val KEY_INSTALLATION_ID = "installation_id"
        private const val KEY_OFFLINE_ALLOWED = "offline_allowed"
        private const val KEY_LAST_SYNC = "last_sync_time"
        const val ACTION_PROGRESS = "progress"
        const val ACTION_BLOCK = "block"
        const val ACTION_PHOTO = "photo"
    }

    /**
     * Only the application context is kept, so the repository never holds on to the Activity it
     * was built from.
     */
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val dao = OuvrifyDatabase.getDatabase(appContext).ouvrifyDao()
    private val client = OkHttpClient()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * SupervisorJob stops one failed background job from cancelling the scope, so later
     * clearAllAccess calls can still launch their cleanup.
     */
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val projectsFlow = dao.getProjectsFlow()
    val raksFlow = dao.getRaksFlow()
    val workItemsFlow = dao.getWorkItemsFlow()
    val queuedActionsFlow = dao.getQueuedActionsFlow()

    /** Epoch milliseconds of the latest good snapshot, 0 when there was none. */
    val lastSyncTime: Long
        get() = prefs.getLong(KEY_LAST_SYNC, 0L)

    /**
     * Activation here only means that a secret is stored; nothing in this method checks the secret
     * with the server.
     */
    fun isDeviceActivated(): Boolean = prefs.getString(KEY_SECRET, null) != null

    fun isOfflineAllowed(): Boolean = prefs.getBoolean(KEY_OFFLINE_ALLOWED, false)

    /**
     * The id is generated on first use and then stored, so every later request sends the same
     * X-Installation-Id. clearAllAccess keeps this id, as it keeps the server URL.
     */
    fun getInstallationId(): String =
        prefs.getString(KEY_INSTALLATION_ID, null)
            ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_INSTALLATION_ID, it).apply()
            }

    fun saveDeviceSecret(secret: String) {
        prefs.edit().putString(KEY_SECRET, secret).apply()
    }

    /**
     * Forgets the secret and the snapshot's settings at once; the cache, the queue and its photo
     * files are emptied in the background, so the caller's next state change is not delayed.
     */
    fun clearAllAccess() {
        prefs.edit().remove(KEY_SECRET).remove(KEY_OFFLINE_ALLOWED).remove(KEY_LAST_SYNC).apply()
        // The cleanup runs after the preferences edit, so isDeviceActivated is already false while
        // the files and rows are still being deleted.
        backgroundScope.launch {
            queueDir().deleteRecursively()
            dao.clearAllData()
        }
    }

    /**
     * If the request, the parsing or the cache write throws, the method fails without touching the
     * preferences. lastSyncTime moves only after replaceCache returns. A list missing from the
     * snapshot is written as an empty list.
     */
    suspend fun fetchSnapshotLive(): Result<Unit> = io {
        val body = execute(Request.Builder().url(url("api/terrain/snapshot")).get())
        // requireNotNull turns a body of JSON null into a failure instead of a null snapshot.
        val snapshot = requireNotNull(moshi.adapter(SnapshotResponse::class.java).fromJson(body))
        // This adapter writes the iso drawing back to JSON text; RakSection later reads that text
        // with the same adapter type, so the format round-trips.
        val isoAdapter = IsoDrawingDtoJsonAdapter(moshi)
        dao.replaceCache(
            snapshot.projects.orEmpty().map { CachedProject(it.id, it.code, it.name, it.status) },
            snapshot.raks.orEmpty().map {
                // The arguments are positional, so their order must match the CachedRak and
                // CachedWorkItem constructors field for field.
                CachedRak(
                    it.id, it.projectId, it.secteurId, it.code, it.name, it.description,
                    it.priority, it.status, it.isoDrawing?.let(isoAdapter::toJson)
                )
            },
            snapshot.workItems.orEmpty().map {
                CachedWorkItem(
                    it.id, it.projectId, it.secteurId, it.rakId, it.code, it.name,
                    it.description, it.workType, it.trade, it.priority, it.status,
                    it.isoReference, it.weldMarker, it.plannedStartDate, it.plannedEndDate,
                    it.estimatedDurationHours, it.actualDurationHours, it.progress, it.qcState,
                    it.qcNotes
                )
            }
        )
        // A missing offlineAllowed counts as false. The flag is refreshed on every successful
        // snapshot.
        prefs.edit()
            .putBoolean(KEY_OFFLINE_ALLOWED, snapshot.offlineAllowed == true)
            .putLong(KEY_LAST_SYNC, System.currentTimeMillis())
            .apply()
    }

    suspend fun recordProgress(
        workItemId: String,
        hoursWorked: Double,
        progressPercentage: Int,
        description: String,
        eventId: String
    ): Result<Unit> = sendOrQueue(
        QueuedAction(
            eventId, ACTION_PROGRESS, workItemId, hoursWorked = hoursWorked,
            progressPercentage = progressPercentage, description = description
        )
    )

    /**
     * The block reason travels in QueuedAction.description, and send moves it back into
     * ActionRequest.reason.
     */
    suspend fun blockWorkItem(workItemId: String, reason: String, eventId: String): Result<Unit> =
        sendOrQueue(QueuedAction(eventId, ACTION_BLOCK, workItemId, description = reason))

    /** A photo queued offline keeps its bytes, work item, RAK and description; the queue has no title. */
    suspend fun uploadPhoto(
        workItemId: String,
        rakId: String,
        fileBytes: ByteArray,
        fileName: String,
        title: String?,
        description: String?
    ): Result<Unit> {
        // The event id is created here so that a direct upload and its queued replay carry the
        // same id. It is evt_ followed by the 32 hex digits of a UUID with its four dashes
        // removed.
        val eventId = "evt_" + UUID.randomUUID().toString().replace("-", "")
        val result = io { postPhoto(workItemId, rakId, fileBytes, fileName, title, description, eventId) }
        // The lambda runs only when the upload failed with an IOException and offline work is
        // allowed. It runs inside io, so a failure while writing the file also becomes a failed
        // Result.
        return queueIfOffline(result) {
            // Each photo gets its own directory named after its event id. Equal file names
            // therefore never collide, and syncOfflineQueue can delete the whole directory once
            // the photo is sent.
            val file = File(File(queueDir(), eventId).apply { mkdirs() }, fileName)
            file.writeBytes(fileBytes)
            QueuedAction(
                eventId, ACTION_PHOTO, workItemId, rakId = rakId, description = description,
                filePath = file.absolutePath
            )
        }
    }

    /**
     * Replays the queue in the DAO's order. Each action sent is deleted with its file; each one
     * that fails is marked with its error and stays for the next sync.
     */
    suspend fun syncOfflineQueue(): Result<Unit> {
        val failures = mutableListOf<String>()
        // Actions are sent one at a time. A failure does not stop the loop, so every later action
        // is still tried in the same pass.
        for (action in dao.getQueuedActions()) {
            val error = io { send(action) }.exceptionOrNull()
            if (error == null) {
                dao.deleteQueuedAction(action.eventId)
                // This deletes the event directory made by uploadPhoto, not just the file inside
                // it.
                action.filePath?.let { path ->
                    withContext(Dispatchers.IO) { File(path).parentFile?.deleteRecursively() }
                }
            } else {
                // An exception without a message is reported by its class name.
                val message = error.message ?: error.javaClass.simpleName
                dao.updateQueuedActionStatus(action.eventId, true, message)
                failures += "${action.actionType} ${action.workItemId} : $message"
            }
        }
        // With two failures the text reads, for example: Échec de synchronisation de 2 action(s) :
        // progress W1 : timeout ; block W2 : timeout.
        if (failures.isEmpty()) return Result.success(Unit)
        return Result.failure(
            Exception("Échec de synchronisation de ${failures.size} action(s) : " + failures.joinToString(" ; "))
        )
    }

    /**
     * The action is built before sending, so the same object is queued unchanged if the send
     * fails.
     */
    private suspend fun sendOrQueue(action: QueuedAction): Result<Unit> =
        queueIfOffline(io { send(action) }) { action }

    /** A server that can't be reached leaves the action in the queue when offline work is allowed. */
    private suspend fun queueIfOffline(result: Result<Unit>, action: () -> QueuedAction): Result<Unit> {
        // Success and every failure that is not an IOException come back unchanged. A queued
        // action returns the result of the insert, so the caller sees success although nothing
        // reached the server.
        if (result.exceptionOrNull() !is IOException || !isOfflineAllowed()) return result
        return io { dao.insertQueuedAction(action()) }
    }

    private fun send(action: QueuedAction) {
        // A queued photo is read back from its file and sent without a title, since the queue
        // keeps none.
        if (action.actionType == ACTION_PHOTO) {
            val file = File(requireNotNull(action.filePath))
            postPhoto(
                action.workItemId, action.rakId, file.readBytes(), file.name, null,
                action.description, action.eventId
            )
            return
        }
        // For a block, the stored description is sent as reason and description is null; for
        // progress it is the reverse.
        val isBlock = action.actionType == ACTION_BLOCK
        val request = ActionRequest(
            action = action.actionType,
            workItemId = action.workItemId,
            hoursWorked = action.hoursWorked,
            progressPercentage = action.progressPercentage,
            description = action.description.takeUnless { isBlock },
            reason = action.description.takeIf { isBlock },
            eventId = action.eventId
        )
        // Moshi's adapters leave out null properties by default, so fields such as hoursWorked on
        // a block are not sent.
        val json = moshi.adapter(ActionRequest::class.java).toJson(request)
        execute(
            Request.Builder().url(url("api/terrain/actions"))
                .post(json.toRequestBody("application/json".toMediaType()))
        )
    }

    private fun postPhoto(
        workItemId: String,
        rakId: String?,
        bytes: ByteArray,
        fileName: String,
        title: String?,
        description: String?,
        eventId: String
    ) {
        // workItemId and eventId are always sent. rakId, title and description are sent only when
        // non-null, and the file part is always labelled image/jpeg.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("workItemId", workItemId)
            .addFormDataPart("eventId", eventId)
        rakId?.let { form.addFormDataPart("rakId", it) }
        title?.let { form.addFormDataPart("title", it) }
        description?.let { form.addFormDataPart("description", it) }
        form.addFormDataPart("file", fileName, bytes.toRequestBody("image/jpeg".toMediaType()))
        execute(Request.Builder().url(url("api/terrain/photos")).post(form.build()))
    }

    /** Sends the request with the device's headers; a non-2xx answer becomes OuvrifyApiException. */
    private fun execute(builder: Request.Builder): String {
        // header replaces any earlier value. Without a stored secret, an empty X-Device-Secret is
        // sent.
        val request = builder
            .header("X-Installation-Id", getInstallationId())
            .header("X-Device-Secret", prefs.getString(KEY_SECRET, null).orEmpty())
            .build()
        // use closes the response on every path, including the throw below.
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (response.isSuccessful) return body
            // An error body that is not valid ErrorResponse JSON is ignored, so the status code
            // still reaches the exception.
            val error = try {
                moshi.adapter(ErrorResponse::class.java).fromJson(body)
            } catch (e: Exception) {
                null
            }
            // With no readable error body, a 503 answer gives the text Erreur du serveur OUVRIFY
            // (code 503).
            throw OuvrifyApiException(
                response.code, error?.error, error?.detail,
                error?.error ?: "Erreur du serveur OUVRIFY (code ${response.code})."
            )
        }
    }

    /**
     * resolve applies relative URL rules. A base ending in a slash gets the path appended. A base
     * whose path ends in /app without a slash has app replaced by the path. A malformed stored URL
     * throws, and io turns that into a failure.
     */
    private fun url(path: String) =
        prefs.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL)!!.toHttpUrl().resolve(path)!!

    /**
     * The photo files of queued actions live here, and clearAllAccess deletes the whole directory.
     */
    private fun queueDir() = File(appContext.filesDir, "queued_photos")

    /**
     * CancellationException is rethrown so that cancelling the caller still cancels the work. Any
     * other Exception becomes Result.failure, while Errors still propagate.
     */
    private suspend fun <T> io(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
        try {
            Result.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
