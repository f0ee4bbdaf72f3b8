/*
 * Fetches the panel's login reply and catalogue lists over HTTP and decodes them into the dto
 * classes. Every public call funnels into request. request builds the player_api.php query from
 * the held Credentials and runs the blocking send on Dispatchers.IO. It turns non-2xx replies and
 * Jackson failures into XtreamResponseException. One HttpClient and one lenient JsonMapper live in
 * the companion and are shared by all instances.
 */
package com.evvonia.desktop.xtream

import com.evvonia.data.remote.dto.XtreamAuthResponse
import com.evvonia.data.remote.dto.XtreamCategory
import com.evvonia.data.remote.dto.XtreamSeriesItem
import com.evvonia.data.remote.dto.XtreamStream
import com.evvonia.desktop.session.Credentials
import com.fasterxml.jackson.core.JacksonException
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.PropertyNamingStrategies
import com.fasterxml.jackson.databind.cfg.CoercionAction
import com.fasterxml.jackson.databind.cfg.CoercionInputShape
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.KotlinFeature
import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Talks to the panel's `player_api.php`. Replies are decoded leniently, since panels send ids,
 * counts and flags as numbers or strings and leave fields out or null.
 */
internal class DesktopXtreamClient(private val credentials: Credentials) {

    /**
     * No action parameter means the login call; a refused login still decodes, with auth 0 and not
     * an exception.
     */
    suspend fun authenticate(): XtreamAuthResponse = request(null)
    suspend fun liveCategories(): List<XtreamCategory> = request("get_live_categories")
    suspend fun liveStreams(): List<XtreamStream> = request("get_live_streams")
    suspend fun vodCategories(): List<XtreamCategory> = request("get_vod_categories")
    suspend fun vodStreams(): List<XtreamStream> = request("get_vod_streams")
    suspend fun seriesCategories(): List<XtreamCategory> = request("get_series_categories")
    suspend fun seriesList(): List<XtreamSeriesItem> = request("get_series")

    /**
     * inline plus reified gives readValue the full target type, for example List<XtreamStream>,
     * instead of an erased List.
     */
    private suspend inline fun <reified T> request(action: String?): T = withContext(Dispatchers.IO) {
        // Username and password are URL-encoded, so "a b&c" becomes "a+b%26c"; action values are
        // fixed literals and go in as they are.
        val query = "username=${encode(credentials.username)}&password=${encode(credentials.password)}" +
            action?.let { "&action=$it" }.orEmpty()
        // serverUrl is joined as given. URI.create throws IllegalArgumentException for an
        // unparsable result, and that exception leaves unwrapped.
        val request = HttpRequest.newBuilder(URI.create("${credentials.serverUrl}/player_api.php?$query"))
            .timeout(Duration.ofSeconds(60))
            .GET()
            .build()
        // send blocks, which is why this runs on Dispatchers.IO; timeouts and network errors
        // arrive as IOException, not XtreamResponseException.
        val response = http.send(request, HttpResponse.BodyHandlers.ofByteArray())
        // Any status outside 200..299, for example 404 or 500, stops here before the body is
        // parsed.
        if (response.statusCode() !in 200..299) {
            throw XtreamResponseException("The panel answered HTTP ${response.statusCode()}")
        }
        try {
            // Only JacksonException is wrapped, and the cause is kept.
            json.readValue<T>(response.body())
        } catch (e: JacksonException) {
            throw XtreamResponseException("The panel's reply could not be read", e)
        }
    }

    private fun encode(value: String) = URLEncoder.encode(value, Charsets.UTF_8)

    /** Reads flags sent as true/false, 0/1 or "0"/"1". */
    private object LooseBoolean : JsonDeserializer<Boolean>() {
        // Example: 1, 2.5 or -1 give true, 0 or 0.0 give false; " TRUE " or "1" give true, "yes"
        // or "0" give false; the false token and any other token give false.
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Boolean =
            when (p.currentToken()) {
                JsonToken.VALUE_TRUE -> true
                JsonToken.VALUE_NUMBER_INT, JsonToken.VALUE_NUMBER_FLOAT -> p.doubleValue != 0.0
                JsonToken.VALUE_STRING -> p.text.trim().lowercase().let { it == "true" || it == "1" }
                else -> false
            }
    }

    private companion object {
        /**
         * Redirects are followed except from HTTPS to HTTP, per HttpClient.Redirect.NORMAL.
         */
        val http: HttpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(15))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build()

        val json: JsonMapper = JsonMapper.builder()
            .addModule(kotlinModule { enable(KotlinFeature.NullIsSameAsDefault) })
            .addModule(SimpleModule().addDeserializer(Boolean::class.javaObjectType, LooseBoolean))
            .propertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
            .withCoercionConfigDefaults { it.setCoercion(CoercionInputShape.EmptyString, CoercionAction.AsNull) }
            .build()
    }
}
