/*
 * Empty open DialogFragment subclass that the message and permission dialogs extend.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view

import androidx.fragment.app.DialogFragment

open class BaseDialogFragment:DialogFragment() {
    companion object BaseDialogCompanion{

    }
}
