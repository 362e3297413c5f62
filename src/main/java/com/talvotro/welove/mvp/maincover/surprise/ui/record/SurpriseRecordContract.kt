package com.talvotro.welove.mvp.maincover.surprise.ui.record

import com.talvotro.welove.mvp.base.BaseView

/**
 * Contract between the record screen and its presenter.
 */
interface SurpriseRecordContract {
    interface SurpriseRecordView : BaseView<Presenter> {
        fun onProgress(progress: Boolean)
        fun openCamera(cameraId: Int)
        fun closeActivity()
        fun setRecordProgress(progress: Int)
        fun stopRecord()
        fun setMode(mode: Boolean)
        fun startFocusAnimation(x: Int, y: Int)
        /**
         * Lets the presenter reach the hosting activity directly, for example as a context.
         */
        fun getActivity(): SurpriseRecordActivity
    }


    interface Presenter
}
