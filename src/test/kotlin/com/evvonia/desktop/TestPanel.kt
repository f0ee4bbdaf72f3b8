/*
 * Runs a real loopback HTTP server on a free port so client code can be tested end to end. Each
 * request to player_api.php has its raw query recorded and its action and username decoded. The
 * respond lambda's string is sent back as the reply. login builds an accepted login reply.
 */
package com.evvonia.desktop

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * An HTTP panel for tests: `player_api.php` answers with what [respond] gives for the request's
 * action ("" for the login) and username; null answers HTTP 500.
 */
class TestPanel(private val respond: (action: String, username: String) -> String?) : AutoCloseable {
    val queries = mutableListOf<String>()
    /**
     * Port 0 lets the OS choose a free port; url reads the bound port back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/player_api.php") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty()
            synchronized(queries) { queries += query }
            // A parameter without '=' maps to ""; for a repeated name, the last value wins.
            val params = query.split('&').associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
            }
            val body = respond(params["action"].orEmpty(), params["username"].orEmpty())?.toByteArray()
            // -1 tells HttpServer there is no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(if (body == null) 500 else 200, body?.size?.toLong() ?: -1L)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)

    companion object {
        // exp_date becomes JSON null when expDate is null, and a quoted string otherwise.
        fun login(username: String, status: String = "Active", expDate: String? = null) =
            """{"user_info":{"auth":1,"status":"$status","username":"$username",""" +
                """"exp_date":${expDate?.let { "\"$it\"" }},"max_connections":"2","active_cons":"1"}}"""
    }
}
