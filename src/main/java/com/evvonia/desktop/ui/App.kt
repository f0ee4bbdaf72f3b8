/*
 * Renders the app's root UI: App wraps everything in the app theme, fills the window with the
 * theme's background colour, and shows one of four screens picked from controller.screen. The
 * Loading case passes only the controller's status text to a private spinner screen, while the
 * other screens get the whole controller.
 */
package com.evvonia.desktop.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Root composable: chooses the screen from the controller state.
 */
@Composable
fun App(controller: AppController) {
    EvvoNiaTheme {
        Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            // controller.screen is read each time App composes, and only the matching screen is
            // placed inside the Box.
            when (controller.screen) {
                Screen.Login -> LoginScreen(controller)
                Screen.Loading -> LoadingScreen(controller.statusLine)
                Screen.Browse -> BrowseScreen(controller)
                Screen.Playing -> PlayerScreen(controller)
            }
        }
    }
}

/**
 * Centres a progress spinner with the status text 16 dp below it, showing the given string as is,
 * even when empty.
 */
@Composable
private fun LoadingScreen(statusLine: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator()
            Spacer(Modifier.height(16.dp))
            Text(statusLine, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
