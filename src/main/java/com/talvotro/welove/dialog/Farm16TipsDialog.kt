/*
 * Tips dialog built from dialog_farm_16_tips with DialogStyle. Its view_close element dismisses
 * it, and onResume then sets the window size.
 */
package com.talvotro.welove.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.DialogFragment

import com.talvotro.welove.R
import com.talvotro.welove.tools.DensityUtil

class Farm16TipsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.DialogStyle)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_farm_16_tips, null)
        dialog.setContentView(view)
        // Throws if the layout has no view_close element.
        val closeBtn = dialog.findViewById<View>(R.id.view_close) as View
        closeBtn.setOnClickListener { dialog.dismiss() }
        return dialog
    }
    override fun onResume() {
        super.onResume()
        if (dialog != null) {
            val dialog = dialog
            if (dialog?.window != null) {
                // Runs in onResume, once the dialog window exists. Sets 407 by 296 dp, converted
                // to pixels through DensityUtil.
                dialog.window?.setLayout(DensityUtil.dip2px(407f), DensityUtil.dip2px(296f))
            }
        }
    }
}
