/*
 * Builds a DialogStyle dialog from dialog_house_16_tips and wires its view_close element to
 * dismiss it. Unlike the farm tips dialog, it sets no window size of its own.
 */
package com.talvotro.welove.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.DialogFragment

import com.talvotro.welove.R

/**
 * 小屋16提示弹框
 */
class House16TipsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.DialogStyle)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_house_16_tips, null)
        dialog.setContentView(view)
        val closeBtn = dialog.findViewById<View>(R.id.view_close) as View
        closeBtn.setOnClickListener { dialog.dismiss() }
        return dialog
    }
}
