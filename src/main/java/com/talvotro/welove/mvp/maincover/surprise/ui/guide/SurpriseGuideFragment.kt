/*
 * Shows a three-image guide, picked by the peer user's gender, in a single ImageView that advances
 * one image per tap. onAttach stores the host as the finish listener only when the host is a
 * SurpriseRecordActivity, and onViewCreated then runs setupGuide. After the last image, a tap
 * clears isSurpriseGuideOpen in UserCachePrefs and calls onGuideFinished on the host.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.guide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talvotro.welove.R
import com.talvotro.welove.cover2.UserCachePrefs
import com.talvotro.welove.app.AppContextHolder
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseRecordActivity
import com.talvotro.welove.user.UserSpaceData

class SurpriseGuideFragment : Fragment() {

    companion object {
        fun newInstance(): SurpriseGuideFragment {
            return SurpriseGuideFragment()
        }

        private val maleGuideIds = intArrayOf(R.drawable.bg_sp_guide_male_1, R.drawable.bg_sp_guide_male_2, R.drawable.bg_sp_guide_male_3)
        private val femaleGuideIds = intArrayOf(R.drawable.bg_sp_guide_female_1, R.drawable.bg_sp_guide_female_2, R.drawable.bg_sp_guide_female_3)

    }

    /**
     * Holds the drawable ids still to show, filled in setupGuide and consumed from the front, so
     * it shrinks by one for each image shown.
     */
    lateinit var currentGuides: ArrayList<Int>

    /**
     * Assigned only when the host is a SurpriseRecordActivity, and otherwise the final tap that
     * reads it throws UninitializedPropertyAccessException.
     */
    lateinit var transactionListener: OnGuideFinishedListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.surprise_guide_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupGuide()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SurpriseRecordActivity) {
            transactionListener = context
        }
    }

    private fun setupGuide() {
        currentGuides = ArrayList(3)
        val peerUser = UserSpaceData.getInstance().peerUser
        // peer gender 0 uses the male guide images
        if (peerUser.gender == 0) {
            for (i: Int in maleGuideIds) {
                currentGuides!!.add(i)
            }
        } else {
            // Any gender value other than 0 lands here and gets the female images.
            for (i: Int in femaleGuideIds) {
                currentGuides!!.add(i)
            }
        }
        // The first id is removed and shown at once, so two remain: taps one and two show them,
        // and tap three takes the finish branch.
        requireView().findViewById<ImageView>(R.id.iv_guide_pic).setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, currentGuides!!.removeAt(0)))

        requireView().findViewById<ImageView>(R.id.iv_guide_pic).setOnClickListener {
            if (currentGuides!!.size > 0) {
                requireView().findViewById<ImageView>(R.id.iv_guide_pic).setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, currentGuides!!.removeAt(0)))
            } else {
                // The flag is cleared before control passes to the host through the listener.
                UserCachePrefs.getInstance().isSurpriseGuideOpen = false
                transactionListener.onGuideFinished()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host activity, which is called once the last guide image has been tapped
     * past.
     */
    interface OnGuideFinishedListener {
        fun onGuideFinished()
    }
}
