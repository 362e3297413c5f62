/*
 * Wraps one publish call on the surprise API as a BaseRequest, where getObservable builds the
 * Retrofit service and passes photoId and extension to publish, so both must be set before the
 * observable is requested.
 */
package com.talvotro.welove.mvp.maincover.surprise.request

import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.talvotro.welove.mvp.maincover.surprise.model.SurprisePublishResult
import com.talvotro.welove.rxnetwork.request.BaseRequest
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory
import rx.Observable

class PublishSurpriseRequest(listener: ApiSubscriber<SurprisePublishResult>,
                             context: RxAppCompatActivity) : BaseRequest<SurprisePublishResult>(listener, context) {
    /**
     * Defaults to 0 and is sent as is if never set, while extension may go out as null.
     */
    var photoId: Long = 0
    var extension: String? = null

    init {
        isCancel = true
        showProgress = false
    }

    override fun getObservable(): Observable<SurprisePublishResult> {
        return RetrofitFactory.getRetrofit()
                .create(SurpriseApi::class.java)
                .publish(photoId, extension)
    }
}
