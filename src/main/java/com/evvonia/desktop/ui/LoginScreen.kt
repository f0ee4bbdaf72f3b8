/*
 * Shows the sign-in form and hands what was typed to AppController.signIn. The fields start from
 * the last submitted credentials, else the controller's saved ones, else the default server.
 * lastTyped lives at file level rather than in composition, so it outlasts the form being swapped
 * out during Loading, and a failed attempt comes back filled in. Any error the controller holds is
 * shown under the fields with a Dismiss button. Nothing is checked or trimmed here; the raw field
 * values go straight into Credentials.
 */
package com.evvonia.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.evvonia.desktop.session.Credentials
import com.evvonia.desktop.session.DesktopDefaults

/** What was last sent to sign in, so the form comes back from Loading with what was typed. */
private var lastTyped: Credentials? = null

/** Sign-in form, filled from the last attempt or the saved session when there is one. */
@Composable
fun LoginScreen(controller: AppController) {
    // lastTyped wins over the saved session, so after a failed sign-in the form shows the attempt
    // and not the stored credentials.
    val initial = lastTyped ?: controller.savedCredentials
    // remember has no keys, so each field is seeded once per entry into composition; a later
    // change to lastTyped or savedCredentials does not reset it while the form stays shown.
    var serverUrl by remember { mutableStateOf(initial?.serverUrl ?: DesktopDefaults.DEFAULT_SERVER_URL) }
    var username by remember { mutableStateOf(initial?.username.orEmpty()) }
    var password by remember { mutableStateOf(initial?.password.orEmpty()) }
    // The box starts ticked only when a saved session exists, even when the fields were filled
    // from lastTyped.
    var rememberMe by remember { mutableStateOf(controller.savedCredentials != null) }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(Modifier.width(420.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("BOX SEATS", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            OutlinedTextField(
                value = serverUrl,
                onValueChange = { serverUrl = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Server URL") },
                singleLine = true,
            )
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Username") },
                singleLine = true,
            )
            // The transformation only masks what is drawn; password still holds the plain text
            // that is sent.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = rememberMe, onCheckedChange = { rememberMe = it })
                Text("Remember me", style = MaterialTheme.typography.bodyMedium)
            }
            // This row appears only while errorMessage is non-null. weight(1f) lets the message
            // take the width the Dismiss button leaves, so long messages wrap instead of pushing
            // the button out.
            controller.errorMessage?.let { message ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    TextButton(onClick = controller::dismissError) { Text("Dismiss") }
                }
            }
            // lastTyped is set before signIn, so the values are already saved when the controller
            // moves away from this screen; after a failure the form is rebuilt from them.
            Button(
                onClick = {
                    val credentials = Credentials(serverUrl, username, password)
                    lastTyped = credentials
                    controller.signIn(credentials, rememberMe)
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Sign in") }
        }
    }
}
