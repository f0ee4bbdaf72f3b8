/*
 * Supplies a fixed dark Material 3 color scheme and wraps content in it, also setting the default
 * content color so bare text stays readable.
 */
package com.evvonia.desktop.ui

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/**
 * Color roles not listed here fall back to the darkColorScheme defaults.
 */
private val EvvoNiaDark =
    darkColorScheme(
        primary = Color(0xFFE0B44C),
        onPrimary = Color(0xFF231A00),
        secondary = Color(0xFF8E9BB3),
        background = Color(0xFF0E1116),
        onBackground = Color(0xFFE6E9EF),
        surface = Color(0xFF151A21),
        onSurface = Color(0xFFE6E9EF),
        surfaceVariant = Color(0xFF1E252F),
        onSurfaceVariant = Color(0xFFB6BECC),
        error = Color(0xFFFF6B6B),
    )

@Composable
fun EvvoNiaTheme(content: @Composable () -> Unit) {
    // Always dark, whatever the system theme. Text drawn outside a Surface takes onBackground.
    MaterialTheme(colorScheme = EvvoNiaDark) {
        // Provided inside MaterialTheme, so this value, not the theme's own default, reaches
        // everything under content.
        CompositionLocalProvider(LocalContentColor provides EvvoNiaDark.onBackground, content = content)
    }
}
