package com.talvotro.welove.phonecode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvotro.welove.binding.PhoneCodeSelectBinding
import com.talvotro.welove.phonecode.quicksidebar.listener.OnLetterChangeListener
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.DensityUtil

/**
 * 选择手机号的国家或地区区号；选中后以 "AreaCodeModel" 返回给调用的页面（请求码 4369）
 */
class PhoneCodeSelectedActivity : ScreenLockBaseActivity() {

    companion object {
        const val REQUEST_CODE = 4369

        private val AREAS = listOf(
                AreaCodeModel("澳大利亚", "+61", "A"),
                AreaCodeModel("德国", "+49", "D"),
                AreaCodeModel("俄罗斯", "+7", "E"),
                AreaCodeModel("法国", "+33", "F"),
                AreaCodeModel("韩国", "+82", "H"),
                AreaCodeModel("加拿大", "+1", "J"),
                AreaCodeModel("马来西亚", "+60", "M"),
                AreaCodeModel("美国", "+1", "M"),
                AreaCodeModel("日本", "+81", "R"),
                AreaCodeModel("泰国", "+66", "T"),
                AreaCodeModel("西班牙", "+34", "X"),
                AreaCodeModel("新加坡", "+65", "X"),
                AreaCodeModel("新西兰", "+64", "X"),
                AreaCodeModel("意大利", "+39", "Y"),
                AreaCodeModel("印度", "+91", "Y"),
                AreaCodeModel("英国", "+44", "Y"),
                AreaCodeModel("中国大陆", "+86", "Z"),
                AreaCodeModel("中国香港", "+852", "Z"),
                AreaCodeModel("中国澳门", "+853", "Z"),
                AreaCodeModel("中国台湾", "+886", "Z"))

        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, PhoneCodeSelectedActivity::class.java), REQUEST_CODE)
        }
    }

    private lateinit var binding: PhoneCodeSelectBinding

    /** 列表行：字母标题（model 为 null）或区号 */
    private class Row(val letter: String, val model: AreaCodeModel?)

    private val rows = ArrayList<Row>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhoneCodeSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        binding.tvRightBtn.visibility = View.GONE

        val letters = ArrayList<String>()
        for (area in AREAS) {
            if (letters.isEmpty() || letters.last() != area.letter) {
                letters.add(area.letter)
                rows.add(Row(area.letter, null))
            }
            rows.add(Row(area.letter, area))
        }

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = AreaAdapter()

        binding.quickSideBarTipsView.visibility = View.INVISIBLE
        binding.quickSideBarView.setLetters(letters)
        binding.quickSideBarView.setOnQuickSideBarTouchListener(object : OnLetterChangeListener {
            override fun onLetterChanged(letter: String, position: Int, y: Float) {
                binding.quickSideBarTipsView.setText(letter, position, y)
                val index = rows.indexOfFirst { it.model == null && it.letter == letter }
                if (index >= 0) {
                    layoutManager.scrollToPositionWithOffset(index, 0)
                }
            }

            override fun onLetterTouching(touching: Boolean) {
                binding.quickSideBarTipsView.visibility = if (touching) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    private fun select(model: AreaCodeModel) {
        val data = Intent()
        data.putExtra("AreaCodeModel", model)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class AreaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int) = if (rows[position].model == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context)
            val padding = DensityUtil.dip2px(if (viewType == 0) 6f else 14f)
            textView.setPadding(DensityUtil.dip2px(16f), padding, DensityUtil.dip2px(16f), padding)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val textView = holder.itemView as TextView
            val model = row.model
            if (model == null) {
                textView.text = row.letter
                textView.setOnClickListener(null)
            } else {
                textView.text = model.name + "  " + model.areaCode
                textView.setOnClickListener { select(model) }
            }
        }
    }
}
