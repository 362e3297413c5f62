/*
 * Shows a message in a dialog whose OK button closes the host activity. The factory stores the
 * text in the arguments bundle under "message", and onCreateDialog reads it back under the same
 * key.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import com.talvotro.videolib.R

class MessageDialogFragment : BaseDialogFragment() {
    companion object MessageDialogFactory {
        fun newInstance(message: String): MessageDialogFragment {
            val dialog = MessageDialogFragment()
            val args = Bundle().apply {
                putString("message", message)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hostActivity = activity
        // Arguments must have been set through newInstance, or this throws.
        val arguments = arguments!!
        return AlertDialog.Builder(hostActivity)
            .setMessage(arguments.getString("message"))
            .setPositiveButton(android.R.string.ok) {dialog: DialogInterface, which: Int ->
                hostActivity!!.finish()
                // Passing 0 as the enter animation means only the exit animation plays as the
                // activity closes.
                hostActivity.overridePendingTransition(0,R.anim.activity_transition_out_to_bottom)
            }
            .create()
    }
}
