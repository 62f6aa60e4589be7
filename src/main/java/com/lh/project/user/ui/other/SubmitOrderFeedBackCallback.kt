package com.lh.project.user.ui.other

import com.lh.project.common.business.HttpCallback
import com.lh.project.common.net.exception.ApiException

/**
 * On success, closes the screen. On failure, only hides loading, so the user can edit and retry.
 */
class SubmitOrderFeedBackCallback(private val activity: FeedbackActivity): HttpCallback<Any?> {
    override fun onSucceed(t: Any?) {
        activity.dismissLoading()
        activity.showToast("反馈成功")
        activity.finish()
    }

    override fun onFailed(apiException: ApiException) {
        // Base failure handling runs first. The screen stays open.
        super.onFailed(apiException)
        activity.dismissLoading()
    }
}
