/*
 * Drives sign-in through to Browse with the real App composable against a TestPanel. It then
 * checks tabs, the account line, category counts, card initials, filtering, search and card click
 * state. The controller is created inside setContent on the composition's coroutine scope, and
 * signIn runs on the UI thread. The test polls controller.screen until Browse appears.
 */
package com.evvonia.desktop.ui

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runComposeUiTest
import com.evvonia.desktop.TestPanel
import com.evvonia.desktop.session.Credentials
import com.evvonia.desktop.session.SessionStore
import java.io.File
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Signs in against a tiny local panel, then drives the Browse screen through the real composables. */
@OptIn(ExperimentalTestApi::class)
class BrowseScreenUiTest {
    /**
     * The "" key answers the login. Empty or missing stream_icon and cover make the cards show
     * initials.
     */
    private val replies = mapOf(
        "" to TestPanel.login("u"),
        "get_vod_categories" to """[{"category_id":"10","category_name":"Action"},{"category_id":"20","category_name":"Drama"}]""",
        "get_vod_streams" to """[
            {"num":1,"name":"Alpha Strike","stream_id":101,"stream_icon":"","category_id":"10","container_extension":"mp4","added":"300","rating":"7.5"},
            {"num":2,"name":"Beta Run","stream_id":102,"stream_icon":"","category_id":"10","container_extension":"mkv","added":"200"},
            {"num":3,"name":"quiet room","stream_id":103,"category_id":"20","container_extension":"mp4","added":"100","is_adult":"0"}]""",
        "get_series_categories" to """[{"category_id":"40","category_name":"Docs"}]""",
        "get_series" to """[{"series_id":201,"name":"Gamma Files","cover":"","category_id":"40"}]""",
        "get_live_categories" to """[{"category_id":"1","category_name":"News"}]""",
        "get_live_streams" to """[{"num":1,"name":"World News","stream_id":11,"stream_icon":"","category_id":"1"}]""",
    )

    @Test
    fun browseTabsCategoriesSearchAndCards(@TempDir dir: File) = runComposeUiTest {
        TestPanel { action, _ -> replies[action] }.use { panel ->
            lateinit var controller: AppController
            // Built like Main.kt does: the controller's coroutines run on the composition's scope.
            setContent {
                val scope = rememberCoroutineScope()
                controller = remember { AppController(scope, SessionStore(File(dir, "session.properties"))) }
                App(controller)
            }
            runOnUiThread {
                // The server has no scheme and a trailing slash, and the username has spaces, so
                // reaching the panel relies on sign-in normalising them.
                controller.signIn(Credentials(panel.url.removePrefix("http://") + "/", " u ", "p"), remember = false)
            }
            // Allows up to 15 seconds for the real HTTP login and catalogue load.
            waitUntil("Browse screen", 15_000) { controller.screen == Screen.Browse }

            // Tabs, account line, sidebar counts (All = section item count), newest-first grid.
            onNodeWithText("Movies").assertIsSelected()
            onNodeWithText("Series").assertExists()
            onNodeWithText("Live TV").assertExists()
            // Built from the login reply: active_cons 1 of max_connections 2.
            onNodeWithText("u · 1/2 connections").assertExists()
            // All counts every movie in the section, 3 here.
            onNode(hasText("All") and hasText("3")).assertExists()
            onNode(hasText("Action") and hasText("2")).assertExists()
            onNode(hasText("Drama") and hasText("1")).assertExists()
            // No image: the first two characters, uppercased, stand in (and the rating line shows).
            onNode(hasText("quiet room") and hasText("QU")).assertExists()
            // The rating string "7.5" is shown after a star.
            onNode(hasText("Alpha Strike") and hasText("AL") and hasText("★ 7.5")).assertExists()

            // A category narrows the grid; "All" widens it again.
            onNodeWithText("Action").performClick()
            // Action holds only Alpha Strike and Beta Run.
            onNodeWithText("Beta Run").assertExists()
            onNodeWithText("quiet room").assertDoesNotExist()
            onNodeWithText("All").performClick()
            onNodeWithText("quiet room").assertExists()

            // Search ignores case and surrounding spaces; no match echoes the trimmed query.
            val search = onNode(hasSetTextAction())
            // Trimmed and compared without case, "  ALPHA " matches Alpha Strike only.
            search.performTextInput("  ALPHA ")
            onNodeWithText("Alpha Strike").assertExists()
            onNodeWithText("Beta Run").assertDoesNotExist()
            onNodeWithText("quiet room").assertDoesNotExist()
            search.performTextClearance()
            search.performTextInput(" Zzz ")
            // The message echoes the trimmed query, Zzz.
            onNodeWithText("No matches for \"Zzz\"").assertExists()
            search.performTextClearance()

            // Movie cards are clickable (a click would call controller.play and start a real player,
            // so it is not performed); series cards carry a disabled click.
            onNodeWithText("Alpha Strike").assertHasClickAction().assertIsEnabled()
            onNodeWithText("Series").performClick()
            // In the Series tab, All and Docs each count the one series.
            onNode(hasText("All") and hasText("1")).assertExists()
            onNode(hasText("Docs") and hasText("1")).assertExists()
            // The series card has a click action that is disabled, unlike the movie card.
            onNodeWithText("Gamma Files").assertIsNotEnabled()
            onNodeWithText("Live TV").performClick()
            // The live card shows WO, made from World News, and the number 1.
            onNode(hasText("World News") and hasText("WO") and hasText("1")).assertExists()
            // Switching tabs stays on the Browse screen.
            assertEquals(Screen.Browse, controller.screen)
        }
    }
}
