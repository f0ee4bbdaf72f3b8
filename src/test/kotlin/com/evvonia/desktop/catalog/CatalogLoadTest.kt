/*
 * Checks CatalogRepository.load against a TestPanel that serves deliberately loose JSON, and
 * checks that AppController.signIn returns to Login when a list fails. The lists map sends the
 * same fields as numbers in some places, strings or null in others. The assertions therefore cover
 * both decoding and the repository's mapping, adult filtering, counting and sorting.
 */
package com.evvonia.desktop.catalog

import com.evvonia.desktop.TestPanel
import com.evvonia.desktop.session.Credentials
import com.evvonia.desktop.session.SessionStore
import com.evvonia.desktop.ui.AppController
import com.evvonia.desktop.ui.Screen
import com.evvonia.desktop.xtream.XtreamResponseException
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CatalogLoadTest {
    // Loose types on purpose: ids, numbers and flags come as numbers in one place, strings in another.
    private val lists = mapOf(
        "get_live_categories" to """[{"category_id":"1","category_name":"news","parent_id":0},
            {"category_id":2,"category_name":"Adults","parent_id":"0","is_adult":"1"},
            {"category_id":"3","category_name":"Empty","parent_id":null}]""",
        "get_live_streams" to """[
            {"num":"2","name":"B Two","stream_id":"12","category_id":"1","is_adult":"0","stream_icon":"http://img/b.png"},
            {"num":1,"name":"A One","stream_id":11,"category_id":1,"is_adult":0,"tv_archive":"1","tv_archive_duration":"3"},
            {"num":null,"name":"C None","stream_id":13,"category_id":"1","is_adult":false,"stream_icon":""},
            {"num":3,"name":"Late","stream_id":14,"category_id":"2","is_adult":true}]""",
        "get_vod_categories" to """[{"category_id":"10","category_name":"Zeta"},{"category_id":"11","category_name":"alpha"}]""",
        "get_vod_streams" to """[
            {"name":"Old","stream_id":21,"category_id":"10","added":"100","container_extension":"mkv","rating":7.5},
            {"name":"New","stream_id":"22","category_id":11,"added":300,"rating_5based":"4","cover_big":"http://img/n.jpg"},
            {"name":"Hidden","stream_id":23,"category_id":"11","added":"200","is_adult":"1"}]""",
        "get_series_categories" to """[{"category_id":"30","category_name":"Drama","parent_id":0}]""",
        "get_series" to """[
            {"series_id":"41","name":"b show","category_id":"30","backdrop_path":["http://img/bd.jpg"]},
            {"series_id":42,"name":"A show","category_id":30,"release_date":"2020","is_adult":"0"}]""",
    )

    @Test
    fun `the catalogue is mapped, filtered, counted and sorted`() {
        // lists has no login reply, and any other action gets HTTP 500, so load passes only while
        // it asks for these six lists alone.
        val catalog = TestPanel { action, _ -> lists[action] }.use { panel ->
            runBlocking { CatalogRepository(Credentials(panel.url, "u", "p")).load() }
        }
        with(catalog.live) {
            // Only news stays: Adults is adult and Empty holds no channel. Its count of 3 covers A
            // One, B Two and C None, but not Late, which is adult and sits in category 2.
            assertEquals(listOf("news" to 3), categories.map { it.name to it.count })
            assertEquals(listOf("A One", "B Two", "C None"), items.map { it.name })
            // B Two keeps its icon, while C None's empty stream_icon ends up as a null logoUrl.
            assertEquals(listOf("http://img/b.png", null), items.drop(1).map { it.logoUrl })
            val first = items.first()
            // A One has no container_extension, so the live default .ts is used; tv_archive "1"
            // and duration "3" arrive as strings and still give catch-up for 3 days.
            assertTrue(first.streamUrl.endsWith("/live/u/p/11.ts") && first.catchupAvailable && first.catchupDays == 3)
        }
        with(catalog.movies) {
            // Names sort ignoring case, so alpha comes before Zeta; alpha counts 1 because Hidden
            // is adult and dropped.
            assertEquals(listOf("alpha" to 1, "Zeta" to 1), categories.map { it.name to it.count })
            // Newest first by added: New (300) before Old (100).
            assertEquals(listOf("New", "Old"), items.map { it.name })
            // New has only rating_5based "4", which is doubled to 8 on the 0..10 scale; Old's 7.5
            // is kept.
            assertEquals(listOf(8f, 7.5f), items.map { it.rating })
            // New has no stream_icon, so its poster comes from cover_big.
            assertEquals("http://img/n.jpg", items.first().posterUrl)
            assertTrue(items.last().streamUrl.endsWith("/movie/u/p/21.mkv"))
        }
        with(catalog.series) {
            // Case is ignored here too, so A show leads b show.
            assertEquals(listOf("A show", "b show"), items.map { it.name })
            assertEquals("2020", items.first().releaseDate)
            // backdrop_path arrives as a list, and its first entry becomes backdropUrl.
            assertEquals("http://img/bd.jpg", items.last().backdropUrl)
        }
    }

    @Test
    fun `adult items and categories stay when opted in`() {
        val catalog = TestPanel { action, _ -> lists[action] }.use { panel ->
            runBlocking { CatalogRepository(Credentials(panel.url, "u", "p"), includeAdult = true).load() }
        }
        // With adult content kept, Adults (Late only) appears and sorts before news, while Empty
        // is still dropped for holding nothing.
        assertEquals(listOf("Adults" to 1, "news" to 3), catalog.live.categories.map { it.name to it.count })
        // Hidden stays, so all three movies load.
        assertEquals(3, catalog.movies.items.size)
    }

    @Test
    fun `a failed or unreadable list ends the load`(@TempDir dir: File) {
        // Login succeeds for any username. get_vod_streams answers 500 for u and unparsable text
        // for broken.
        TestPanel { action, username ->
            when (action) {
                "" -> TestPanel.login(username)
                "get_vod_streams" -> if (username == "broken") "not json" else null
                else -> lists[action]
            }
        }.use { panel ->
            lateinit var controller: AppController
            // runBlocking waits for coroutines started in its scope, so the assertions below see
            // the finished sign-in attempt.
            runBlocking {
                controller = AppController(this, SessionStore(File(dir, "session.properties")))
                controller.signIn(Credentials(panel.url, "u", "p"), remember = false)
            }
            assertEquals(Screen.Login, controller.screen)
            // The controller puts its own prefix in front of the client's HTTP message.
            assertEquals("The catalogue would not load: The panel answered HTTP 500", controller.errorMessage)

            val error = assertFailsWith<XtreamResponseException> {
                // Called directly, an unparsable body surfaces as the client's
                // XtreamResponseException.
                runBlocking { CatalogRepository(Credentials(panel.url, "broken", "p")).load() }
            }
            assertEquals("The panel's reply could not be read", error.message)
        }
    }
}
