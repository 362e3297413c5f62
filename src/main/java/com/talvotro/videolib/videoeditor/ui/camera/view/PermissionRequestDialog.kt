/*
 * Asks the user to grant camera, audio and storage permissions. OK requests all four from this
 * fragment with request code 2, so the results come back to the fragment. Cancel closes the host
 * activity and plays only an exit animation.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import com.talvotro.videolib.R

class PermissionRequestDialog: BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage(R.string.request_permission)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int ->
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    2
                )
            }
            .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, which: Int ->
                activity?.finish()
                // Both calls are skipped if the fragment is no longer attached to an activity.
                activity?.overridePendingTransition(0,R.anim.activity_transition_out_to_bottom)

            }
            .create()
    }
}
