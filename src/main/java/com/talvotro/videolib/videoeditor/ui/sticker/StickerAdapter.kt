/*
 * Grid adapter that shows each sticker as an image and reports taps. Each item inflates
 * item_sticker_list, and Glide loads the sticker's text field as the image source into iv_sticker.
 * A click forwards that StickerModel to selectListener. A null list counts as empty.
 */
package com.talvotro.videolib.videoeditor.ui.sticker

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvotro.videolib.R
import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerModel

class StickerAdapter(private var stickers: MutableList<StickerModel>?) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    /**
     * Must be assigned before any sticker is tapped, because the click handler dereferences it
     * with !!.
     */
    var selectListener: VideoEditActivity.StickerSelectListener? = null

    init {
        notifyDataSetChanged()
    }

    class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view){

    }


    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindSticker(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        return createStickerViewHolder(parent, viewType)
    }

    fun createStickerViewHolder(viewGroup: ViewGroup, viewType: Int): StickerViewHolder {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        val pageView = View.inflate(viewGroup.context, R.layout.item_sticker_list, null)
        return StickerViewHolder(pageView)
    }

    fun bindSticker(viewHolder: StickerViewHolder, position: Int) {
        stickers?.let {

            val sticker = it[position]

            val img = viewHolder.itemView.findViewById<ImageView>(R.id.iv_sticker)!!
            img.setOnClickListener {
                // The sticker is captured at bind time, so a recycled holder reports the model it
                // was bound to most recently.
                selectListener!!.onStickerSelected(sticker)
            }

            Glide.with(viewHolder.itemView.context).load(sticker.text).fitCenter().into(viewHolder.itemView.findViewById<ImageView>(R.id.iv_sticker)!!)
        }
    }

    override fun getItemCount(): Int {
        return stickers?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
