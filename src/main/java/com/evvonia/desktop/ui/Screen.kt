/*
 * Closed set of data-free singleton screens, so a when can cover all.
 */
package com.evvonia.desktop.ui

sealed interface Screen {
    data object Login : Screen
    data object Loading : Screen
    data object Browse : Screen
    data object Playing : Screen
}
