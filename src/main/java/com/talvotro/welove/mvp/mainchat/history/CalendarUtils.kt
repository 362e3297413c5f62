/*
 * Holds small view and color helpers for the calendar screen, plus getDaysOfWeek, which reorders
 * the week so it starts on the locale's first day.
 */
package com.talvotro.welove.mvp.mainchat.history

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields
import java.util.Locale

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE hides the view but keeps its space in the layout.
 */
fun View.makeInVisible() {
    visibility = View.INVISIBLE
}

fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

fun TextView.setTextColorRes(@ColorRes color: Int) = setTextColor(context.getColorCompat(color))

fun getDaysOfWeek(): Array<DayOfWeek> {
    // 获取第一天从星期几开始
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // 把本地的一周第一天移到数组开头
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // If the week starts on Sunday (ordinal 6), rhs is [SUNDAY] and lhs is MONDAY to SATURDAY,
        // so Sunday comes first.
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        daysOfWeek = rhs + lhs
    }
    return daysOfWeek
}
