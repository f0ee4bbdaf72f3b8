/*
 * Builds the browse screen: a top bar with a search field, a summary line, sign-out and section
 * tabs, a category sidebar on the left and a card grid on the right. Every part reads and writes
 * state on the AppController passed down, so a tab click, category click or search edit changes a
 * controller field and the sidebar and grid recompose from it. ContentGrid filters the active
 * section's items by category and search text and maps each to a CatalogCard, which
 * CatalogCardView draws. Clicking a card hands its PlaybackTarget to controller.play, and series
 * cards have no target.
 */
package com.evvonia.desktop.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.evvonia.desktop.player.PlaybackTarget

/**
 * The sidebar has a fixed width of 260 dp, so the grid gets whatever width is left in the row.
 */
@Composable
fun BrowseScreen(controller: AppController) {
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        TopBar(controller)
        Divider(color = MaterialTheme.colorScheme.surfaceVariant)
        Row(Modifier.fillMaxSize()) {
            CategorySidebar(controller)
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
            )
            ContentGrid(controller)
        }
    }
}

@Composable
private fun TopBar(controller: AppController) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("BOX SEATS", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(24.dp))
            // The field is bound straight to controller.searchQuery, so each keystroke writes the
            // controller and the grid refilters on the next composition.
            OutlinedTextField(
                value = controller.searchQuery,
                onValueChange = { controller.searchQuery = it },
                modifier = Modifier.width(320.dp),
                placeholder = { Text("Search") },
                singleLine = true,
            )
            // The weighted spacer pushes the summary and sign-out button to the right end of the
            // row.
            Spacer(Modifier.weight(1f))
            // When the controller has no summary (null), nothing is drawn here.
            controller.lineSummary?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.width(12.dp))
            TextButton(onClick = { controller.signOut() }) { Text("Sign out") }
        }
        Spacer(Modifier.height(4.dp))
        // The selected index is the enum ordinal, which lines up with the tabs below because both
        // come from the same Tab.entries order.
        TabRow(selectedTabIndex = controller.tab.ordinal, containerColor = Color.Transparent) {
            Tab.entries.forEach { tab ->
                Tab(
                    selected = controller.tab == tab,
                    onClick = {
                        controller.tab = tab
                        controller.selectedCategoryId = null
                    },
                    text = { Text(tab.label) },
                )
            }
        }
    }
}

@Composable
private fun CategorySidebar(controller: AppController) {
    // Both whens are exhaustive over the three tabs, so adding a tab needs a branch here and in
    // ContentGrid.
    val categories = when (controller.tab) {
        Tab.LIVE -> controller.catalog.live.categories
        Tab.MOVIES -> controller.catalog.movies.categories
        Tab.SERIES -> controller.catalog.series.categories
    }
    // The All row shows the section's full item count, and the search query does not change it.
    val total = when (controller.tab) {
        Tab.LIVE -> controller.catalog.live.items.size
        Tab.MOVIES -> controller.catalog.movies.items.size
        Tab.SERIES -> controller.catalog.series.items.size
    }
    LazyColumn(
        Modifier
            .width(260.dp)
            .fillMaxHeight()
            .padding(vertical = 8.dp),
    ) {
        // All is a fixed first row. It is selected whenever no category id is set, and clicking it
        // clears the filter.
        item {
            CategoryRow(
                label = "All",
                count = total,
                selected = controller.selectedCategoryId == null,
            ) { controller.selectedCategoryId = null }
        }
        // Rows are keyed by category id, and LazyColumn throws on duplicate keys, so ids must be
        // unique within a section.
        items(categories, key = { it.id }) { cat ->
            CategoryRow(cat.name, cat.count, controller.selectedCategoryId == cat.id) {
                controller.selectedCategoryId = cat.id
            }
        }
    }
}

@Composable
private fun CategoryRow(label: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    val bg = if (selected) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(bg)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            count.toString(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun ContentGrid(controller: AppController) {
    // Trimming stops surrounding spaces from blocking matches. For example, "  news " matches
    // names containing "news", and "   " counts as no query.
    val query = controller.searchQuery.trim()
    val filterCat = controller.selectedCategoryId

    // The card list is rebuilt only when the tab, selected category, trimmed query or catalog
    // changes. filterCat is read from the same selectedCategoryId key.
    val cards = remember(controller.tab, controller.selectedCategoryId, query, controller.catalog) {
        when (controller.tab) {
            // Each section applies the same two filters, category (skipped when none is selected)
            // and then a case-insensitive substring match on name. Ids get a section prefix so
            // keys never collide across sections.
            Tab.LIVE -> controller.catalog.live.items
                .filter { filterCat == null || it.categoryId == filterCat }
                .filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) }
                .map { ch ->
                    CatalogCard(
                        id = "live-${ch.id}",
                        title = ch.name,
                        subtitle = ch.number.takeIf { it > 0 }?.toString(),
                        imageUrl = ch.logoUrl,
                        wide = true,
                        target = PlaybackTarget(ch.name, ch.streamUrl, true, ch.categoryName),
                    )
                }
            Tab.MOVIES -> controller.catalog.movies.items
                .filter { filterCat == null || it.categoryId == filterCat }
                .filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) }
                .map { m ->
                    CatalogCard(
                        id = "movie-${m.id}",
                        title = m.name,
                        subtitle = m.rating.takeIf { it > 0f }?.let { "★ ${"%.1f".format(it)}" },
                        imageUrl = m.posterUrl,
                        wide = false,
                        target = PlaybackTarget(m.name, m.streamUrl, false, m.categoryName),
                    )
                }
            Tab.SERIES -> controller.catalog.series.items
                .filter { filterCat == null || it.categoryId == filterCat }
                .filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) }
                .map { s ->
                    CatalogCard(
                        id = "series-${s.id}",
                        title = s.name,
                        subtitle = s.rating.takeIf { it > 0f }?.let { "★ ${"%.1f".format(it)}" },
                        imageUrl = s.posterUrl,
                        wide = false,
                        target = null,
                    )
                }
        }
    }

    // The empty message tells "no items" apart from "no matches" and quotes the trimmed query.
    if (cards.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                if (query.isEmpty()) "Nothing here" else "No matches for \"$query\"",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The early return skips building the grid.
        return
    }

    // Adaptive columns fit as many as the minimum width allows. For example, on a 1000 dp grid,
    // 968 dp remain after the 16 dp padding on each side. Live cards then get (968+12)/(220+12) =
    // 4 columns, and poster cards get (968+12)/(160+12) = 5.
    val minWidth = if (controller.tab == Tab.LIVE) 220.dp else 160.dp
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = minWidth),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Keys are the section-prefixed ids, and a duplicate id within a section would throw.
        items(cards, key = { it.id }) { card ->
            CatalogCardView(card) {
                // With no target the click does nothing, and the surface's clickable is disabled
                // in that case anyway.
                card.target?.let { controller.play(it) }
            }
        }
    }
}

@Composable
private fun CatalogCardView(card: CatalogCard, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .clickable(enabled = card.target != null, onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(if (card.wide) 16 / 9f else 2 / 3f)
                    .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                // The url is copied to a local so the null check applies to the exact value passed
                // to AsyncImage.
                val url = card.imageUrl
                if (url != null) {
                    // Wide logos are fitted inside 12 dp of padding so the whole image shows,
                    // while posters are cropped to fill the box.
                    AsyncImage(
                        model = url,
                        contentDescription = card.title,
                        modifier = Modifier.fillMaxSize().padding(if (card.wide) 12.dp else 0.dp),
                        contentScale = if (card.wide) ContentScale.Fit else ContentScale.Crop,
                    )
                } else {
                    // Without an image the box shows the first two title characters uppercased, so
                    // "news 24" becomes "NE" and a one-letter title shows just that letter.
                    Text(
                        text = card.title.take(2).uppercase(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
            }
            Column(Modifier.padding(8.dp)) {
                Text(
                    text = card.title,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subtitle line is drawn only when the card has one.
                card.subtitle?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
