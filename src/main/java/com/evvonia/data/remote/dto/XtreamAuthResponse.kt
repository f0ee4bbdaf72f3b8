/*
 * Holds the decoded login reply. Every field has a default, so a reply with user_info or any of
 * its fields left out still yields an object, with auth at 0.
 */
package com.evvonia.data.remote.dto

import com.fasterxml.jackson.annotation.JsonProperty

/** The answer to player_api.php without an action. A refused login carries only `auth` 0. */
data class XtreamAuthResponse(val userInfo: XtreamUserInfo = XtreamUserInfo())

data class XtreamUserInfo(
    val auth: Int = 0,
    val status: String = "",
    val username: String = "",
    val expDate: String? = null,
    val maxConnections: String = "",
    @JsonProperty("active_cons") val activeConnections: String = "",
)
