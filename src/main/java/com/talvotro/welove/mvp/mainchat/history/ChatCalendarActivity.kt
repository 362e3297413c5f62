/*
 * Shows a scrolling month calendar of local chat history, from the month of the oldest stored feed
 * to the current month. onCreate sets the layout and toolbar and builds the month range. It then
 * installs a day binder and a month header binder, which the calendar calls for each visible cell.
 * For each day the binder counts chat feeds from that day's midnight in the current love space. It
 * then colors the number, and days with messages get a tap that opens the history screen at that
 * day. Today always gets the highlight style instead.
 */
package com.talvotro.welove.mvp.mainchat.history

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kizitonwose.calendarview.CalendarView
import androidx.recyclerview.widget.LinearLayoutManager
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.talvotro.welove.R
import com.talvotro.welove.chat.ChatManager
import com.talvotro.welove.pair.chat.ChatFeedDao
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.DateUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.user.UserSpaceData
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneOffset
import java.util.Date

class ChatCalendarActivity: ScreenLockBaseActivity() {
    /**
     * Captured once when the activity is created and compared with every bound day.
     */
    private val today = LocalDate.now()

    /**
     * The lazy lookups run on first access, which falls after setContentView; the assertion throws
     * if the id is missing.
     */
    private val exTwoCalendar by lazy { findViewById<CalendarView>(R.id.exTwoCalendar)!! }
    private val toolbar_calendar by lazy { findViewById<View>(R.id.toolbar_calendar) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val rl_back by lazy { findViewById<View>(R.id.rl_back) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_calendar)
        setToolbar()
        // 获取一周的天数信息，即一共有哪几天
        val daysOfWeek = getDaysOfWeek()
        // 日历开始对象
        //最早聊天记录
        val chatTime = ChatFeedDao().oldestFeedTime
        var chatDateStr = DateUtil.getDateStr(chatTime);
        // The first two elements of the date result give the year and month of the first calendar
        // month.
        var beginMouth = YearMonth.of(chatDateStr[0].toInt(), chatDateStr[1].toInt())
        // 日历结束对象（设定当前月分）
        // 日历初始化设定
        exTwoCalendar.setup(beginMouth, YearMonth.now(), daysOfWeek.first())
        (exTwoCalendar.layoutManager as LinearLayoutManager).stackFromEnd = true

        // 日历天数信息更新
        exTwoCalendar.dayBinder = object : DayBinder<DayContainer> {
            // 初始化一个日历对象的料
            override fun create(view: View) = DayContainer(view)

            // 每一天的的业务逻辑实现
            override fun bind(container: DayContainer, day: CalendarDay) {
                container.day = day
                // 默认的显示
                val textView = container.dayText
                textView.text = day.date.dayOfMonth.toString()
                // 默认显示月分天分
                textView.makeVisible()
                val d = UserSpaceData.getInstance().loveSpaceId

                // 每一日的起始时间
                val start = LocalDateTime.of(day.date, LocalTime.MIDNIGHT)
                // 每一日的结束时间
                val end = LocalDateTime.of(day.date, LocalTime.MAX)
                // Cells from neighbouring months are hidden but stay in the grid, so the weekday
                // columns stay aligned.
                if (day.owner == DayOwner.THIS_MONTH) {
                    // 显示具体的日分
                    textView.makeVisible()
                } else {
                    // 不显示日分，但是占位，
                    textView.makeInVisible()
                }
                // 获取聊天信息统计
                val messageNumber = ChatManager.getInstance().countChatFeeds(d, DateUtil.localDT2long(start));

                // Day views are reused, so an earlier day's listener must be removed before one
                // may be added again.
                textView.setOnClickListener(null)
                // Today gets the highlight style and no listener, even when it has messages.
                if (day.date == today) {
                    textView.setTextColorRes(R.color.white)
                    textView.background = ResourceUtil.getDrawable(R.drawable.calendar_bg_e4556b)
                } else {
                    // The background is reset because a reused view may still carry today's
                    // drawable.
                    textView.background = null
                    if (messageNumber > 0) {
                        textView.setTextColorRes(R.color.color_303032)
                        textView.setOnClickListener {
                            //跳转到BrowseChatHistoryActivity
                            val intent=Intent(this@ChatCalendarActivity,BrowseChatHistoryActivity4Search::class.java)
                            // The extra holds the tapped day's midnight as a Date, so the history
                            // screen can start from that day.
                            intent.putExtra("feed_time", Date(DateUtil.localDT2long(LocalDateTime.of(day.date, LocalTime.MIDNIGHT))))
                            startActivity(intent)
                        }
                    } else {
                        textView.setTextColorRes(R.color.color_b8b9be)
                    }
                }
            }
        }

        // 年月信息更新
        exTwoCalendar.monthHeaderBinder = MonthHeaderBinder()
    }

    /**
     * Sets the title and back button only when the toolbar view exists.
     */
    fun setToolbar(){//setting appbar
        val view = exTwoCalendar;
        if (toolbar_calendar != null) {//init appbar
            tv_title?.text = "本地聊天记录"
            rl_back?.setOnClickListener { onBackPressed() }
        }
    }

    // 日历参数信息
    class DayContainer(view: View) : ViewContainer(view) {
        /**
         * Set at the start of each bind before any use.
         */
        lateinit var day: CalendarDay
        val dayText: TextView = view.findViewById<TextView>(R.id.exTwoDayText)!!
    }

    // 日历参数信息
    class MonthHeaderContainer(view: View) : ViewContainer(view) {
        val textView: TextView = view.findViewById<TextView>(R.id.exTwoHeaderText)!!
    }

    // 头文件信息
    class MonthHeaderBinder : MonthHeaderFooterBinder<MonthHeaderContainer> {
        override fun create(view: View) = MonthHeaderContainer(view)
        override fun bind(container: MonthHeaderContainer, month: CalendarMonth) {
            // For month 5, the header reads a leading space, the year, 年, then 5 and 月.
            container.textView.text = " ${month.year}" + "年"+ "${month.month}" + "月"
        }
    }

    // LocalDateTime 转时间戳
    fun localDate2Date(localDateTime: LocalDateTime): Long {
        // Uses a fixed UTC+8 offset whatever the device zone is, so local midnight becomes the
        // instant of midnight at +08:00.
        return localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli()
    }
}
