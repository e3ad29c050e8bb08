/*
 * Stand-in for the field server that the app talks to (see the wire contract in README.md). It is
 * not the real server: a small working replacement that keeps its data in memory, seeded from
 * stubs/terrain-seed.json, for tests and local runs. Start it on its own with
 *   mvn -q test-compile exec:java -Dexec.args="8080 <device secret>"
 */
package stubs

import com.example.data.ActionRequest
import com.example.data.ErrorResponse
import com.example.data.SnapshotResponse
import com.example.data.WorkItemDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class StoredPhoto(
    val eventId: String?,
    val workItemId: String,
    val rakId: String?,
    val title: String?,
    val description: String?,
    val fileName: String,
    val bytes: ByteArray
)

class TerrainServer(private val deviceSecret: String, port: Int = 8080) {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val seed = moshi.adapter(SnapshotResponse::class.java).fromJson(
        requireNotNull(TerrainServer::class.java.getResource("/terrain-seed.json")).readText()
    )!!
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val appliedEvents = mutableSetOf<String>()

    /** The current work items by id; a test may change one to see it in the next snapshot. */
    val workItems: MutableMap<String, WorkItemDto> =
        java.util.Collections.synchronizedMap(LinkedHashMap(seed.workItems.orEmpty().associateBy { it.id }))
    val blockReasons: MutableMap<String, String> = java.util.Collections.synchronizedMap(mutableMapOf())
    val photos: MutableList<StoredPhoto> = java.util.Collections.synchronizedList(mutableListOf())

    val port: Int get() = server.address.port

    init {
        server.createContext("/api/terrain/") { exchange -> synchronized(this) { handle(exchange) } }
    }

    fun start(): TerrainServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            if (exchange.requestHeaders.getFirst("X-Device-Secret") != deviceSecret) {
                401 to error("Appareil non autorisé", "Secret d'appareil invalide ou absent.")
            } else when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
                "GET /api/terrain/snapshot" -> 200 to snapshot()
                "POST /api/terrain/actions" -> applyAction(exchange.requestBody.readBytes().decodeToString())
                "POST /api/terrain/photos" -> storePhoto(exchange)
                else -> 404 to error("Ressource inconnue", exchange.requestURI.path)
            }
        } catch (e: Exception) {
            400 to error("Requête invalide", e.message)
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun snapshot(): String = moshi.adapter(SnapshotResponse::class.java)
        .toJson(seed.copy(offlineAllowed = true, workItems = workItems.values.toList()))

    private fun applyAction(json: String): Pair<Int, String> {
        val action = requireNotNull(moshi.adapter(ActionRequest::class.java).fromJson(json))
        if (action.action != "progress" && action.action != "block") {
            return 400 to error("Action inconnue", action.action)
        }
        val item = workItems[action.workItemId]
            ?: return 404 to error("Tâche inconnue", action.workItemId)
        if (action.eventId != null && !appliedEvents.add(action.eventId)) return 200 to "{}"
        workItems[item.id] = if (action.action == "progress") {
            item.copy(
                progress = action.progressPercentage ?: item.progress,
                actualDurationHours = (item.actualDurationHours ?: 0.0) + (action.hoursWorked ?: 0.0)
            )
        } else {
            blockReasons[item.id] = action.reason.orEmpty()
            item.copy(status = "blocked")
        }
        return 200 to "{}"
    }

    /** Reads the multipart form byte for byte (ISO-8859-1 maps each byte to one char). */
    private fun storePhoto(exchange: HttpExchange): Pair<Int, String> {
        val boundary = requireNotNull(
            exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.ifEmpty { null }
        ) { "multipart attendu" }
        val text = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val fields = mutableMapOf<String, String>()
        var file: Pair<String, ByteArray>? = null
        for (part in text.split("--$boundary").drop(1).dropLast(1)) {
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (fileName != null) {
                file = fileName to content.toByteArray(Charsets.ISO_8859_1)
            } else {
                fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        }
        val (fileName, bytes) = file ?: return 400 to error("Fichier manquant", null)
        val workItemId = fields["workItemId"]
        if (workItemId == null || workItemId !in workItems) return 404 to error("Tâche inconnue", workItemId)
        val eventId = fields["eventId"]
        if (eventId != null && !appliedEvents.add(eventId)) return 200 to "{}"
        photos += StoredPhoto(
            eventId, workItemId, fields["rakId"], fields["title"], fields["description"], fileName, bytes
        )
        return 200 to "{}"
    }

    private fun error(error: String, detail: String?): String =
        moshi.adapter(ErrorResponse::class.java).toJson(ErrorResponse(error, detail))
}

/** Arguments: port (8080 unless given) and the device secret that the server accepts. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val secret = requireNotNull(args.getOrNull(1)) { "usage: <port> <device secret>" }
    TerrainServer(secret, port).start()
    println("Serveur de remplacement à l'écoute sur http://127.0.0.1:$port/ (secret : $secret)")
}
