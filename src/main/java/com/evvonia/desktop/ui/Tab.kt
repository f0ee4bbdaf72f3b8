/*
 * Three browse tabs, each pairing a constant with its display label.
 */
package com.evvonia.desktop.ui

enum class Tab(val label: String) { MOVIES("Movies"), SERIES("Series"), LIVE("Live TV") }
