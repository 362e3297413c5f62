/*
 * Callback interface with a single hook for a click on the player.
 */
package com.talvotro.welove.album

interface PlayerClickListener {
    fun onPlayerClicked()
}
