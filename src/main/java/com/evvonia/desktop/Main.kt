/*
 * Launches a Compose Desktop app with one centered 1360×860 window, builds a single AppController
 * from that window's coroutine scope and hands it to App for rendering.
 */
package com.evvonia.desktop

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.evvonia.desktop.ui.AppController
import com.evvonia.desktop.ui.App

fun main() = application {
    val windowState = rememberWindowState(
        position = WindowPosition(Alignment.Center),
        size = DpSize(1360.dp, 860.dp),
    )
    // Closing this window ends the whole application, not just the window.
    Window(onCloseRequest = ::exitApplication, state = windowState, title = "Box Seats") {
        val scope = rememberCoroutineScope()
        // remember keeps the same controller across recompositions, so its state is not rebuilt on
        // every redraw.
        val controller = remember { AppController(scope) }
        App(controller)
    }
}
