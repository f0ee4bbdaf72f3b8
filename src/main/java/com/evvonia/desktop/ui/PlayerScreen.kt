/*
 * Renders the playback screen from the controller's backend and its status flow. A black column
 * holds a video area and a footer. The video area shows either the embedded VLC Swing component or
 * a notice that playback runs in its own window, with an "Opening…" overlay on top while opening.
 * The footer shows the title, a detail line, and Pause and Stop buttons. Each status emission
 * recomposes the screen. Pause calls the backend directly, while Stop goes through the controller.
 */
package com.evvonia.desktop.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.evvonia.desktop.player.ExternalPlaybackBackend
import com.evvonia.desktop.player.PlaybackState
import com.evvonia.desktop.player.VlcPlaybackBackend

/** Full-window playback surface: the VLC render component (or a launch notice) plus footer controls. */
@Composable
fun PlayerScreen(controller: AppController) {
    val backend = controller.backend
    // collectAsState turns the status flow into Compose state, so every new status recomposes this
    // screen.
    val status by backend.status.collectAsState()

    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // weight(1f) gives the video area all the height the footer row does not take.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // The when smart-casts the backend to pick a surface; a backend of any other type
            // leaves this box empty.
            when (backend) {
                is VlcPlaybackBackend ->
                    SwingPanel(factory = { backend.component }, modifier = Modifier.fillMaxSize(), background = Color.Black)
                is ExternalPlaybackBackend ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // When available is null, the generic phrase "an external player" is
                            // shown instead.
                            Text("Playing in ${backend.available ?: "an external player"}", color = Color.White, style = MaterialTheme.typography.titleMedium)
                            Spacer(Modifier.height(8.dp))
                            Text("VLC could not be loaded in-process, so playback opened in its own window.",
                                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
            }
            // The overlay comes after the surface inside the same Box, so it is stacked above it.
            if (status.state == PlaybackState.OPENING) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Opening…", color = Color.White)
                        Spacer(Modifier.height(12.dp))
                        LinearProgressIndicator(modifier = Modifier.width(220.dp))
                    }
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(status.target?.title.orEmpty(), style = MaterialTheme.typography.titleSmall)
                // Turns the enum name into a readable label, for example PAUSED becomes "Paused".
                val state = status.state.name.lowercase().replaceFirstChar { it.uppercase() }
                // Priority is the error, then the target's subtitle, then the state label; a
                // paused item with no error and a null subtitle shows "Paused".
                val detail = status.error ?: status.target?.subtitle ?: state
                Text(detail, color = if (status.error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // The comparison with false is false for a null target, so pause is hidden when there
            // is no target and for live streams.
            if (controller.isEmbeddedPlayback && status.target?.isLive == false) {
                OutlinedButton(onClick = backend::togglePause) {
                    // The label follows the collected state, so it flips once the backend reports
                    // PAUSED.
                    Text(if (status.state == PlaybackState.PAUSED) "Resume" else "Pause")
                }
                Spacer(Modifier.width(12.dp))
            }
            // Stop is shown in every state, including while opening or on error.
            Button(onClick = controller::stopPlayback) { Text("Stop") }
        }
    }
}
