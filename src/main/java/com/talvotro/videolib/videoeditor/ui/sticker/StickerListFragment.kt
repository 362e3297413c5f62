/*
 * Fragment that shows a four-column grid of stickers passed in as arguments. newInstance stores
 * the list as a Serializable under "sticker_list". onCreateView sets the grid layout manager
 * first, then reads the list back and attaches a StickerAdapter that carries this fragment's
 * selectListener.
 */
package com.talvotro.videolib.videoeditor.ui.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvotro.videolib.R
import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerModel

import java.io.Serializable

class StickerListFragment : Fragment() {

    private var stickers: List<StickerModel>? = null
    /**
     * Must be set before onCreateView runs. The adapter copies the value once when it is created,
     * so later changes do not reach it.
     */
    var selectListener: VideoEditActivity.StickerSelectListener? = null

    companion object StickerListFragmentFactory {
        fun newInstance(stickerList: List<StickerModel>) = StickerListFragment().apply {
            arguments = Bundle().apply {
                // The list must be a Serializable implementation, or this cast throws.
                putSerializable("sticker_list", stickerList as Serializable)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Needs a non-null container. The view is inflated without attaching it to a parent.
        val view = View.inflate(container!!.context, R.layout.fragment_sticker_list, null)
        setupRecyclerView(view)
        loadStickers(view, arguments)
        return view
    }

    private fun loadStickers(view: View, bundle: Bundle?) {
        // Without arguments, no adapter is attached and the grid stays empty.
        if (bundle != null) {
            @Suppress("UNCHECKED_CAST")
            val stickerList = bundle.getSerializable("sticker_list") as List<StickerModel>
            stickers = stickerList
            val adapter = StickerAdapter(stickerList as MutableList<StickerModel>)
            adapter.selectListener = selectListener
            view.findViewById<RecyclerView>(R.id.rv_sticker_list).adapter = adapter
        }
    }

    private fun setupRecyclerView(view: View) {
        val manager = GridLayoutManager(context, 4)
        view.findViewById<RecyclerView>(R.id.rv_sticker_list)!!.layoutManager = manager
    }
}
