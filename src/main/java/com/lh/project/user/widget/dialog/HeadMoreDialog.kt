/*
 * Bottom sheet of avatar actions: view the current head image full screen, pick a new one from the
 * album, or take a photo. show fills in the image URL and the result listener before the popup is
 * shown. The album and camera options both open the media selector with circular cropping and pass
 * results to that listener; they differ only in cameraMode. Every option dismisses the sheet.
 */
package com.lh.project.user.widget.dialog

import android.content.Context
import android.widget.TextView
import com.lh.project.common.ui.preview.PreviewImageActivity
import com.lh.project.common.utils.SelectorMediaUtils
import com.lh.project.user.R
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

class HeadMoreDialog(context: Context) : BottomPopupView(context) {

    companion object {
        fun show(
            context: Context,
            headUrl: String?,
            onResultCallbackListener: OnResultCallbackListener<LocalMedia>
        ) {
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asCustom(
                    HeadMoreDialog(context)
                        .apply {
                            this.headUrl = headUrl
                            this.mOnResultCallbackListener = onResultCallbackListener
                        })
                .show()
        }

    }

    private var headUrl: String? = null
    /**
     * Must be assigned, as show does, before the album or camera button is tapped, or reading it
     * throws.
     */
    private lateinit var mOnResultCallbackListener: OnResultCallbackListener<LocalMedia>
    override fun getImplLayoutId(): Int {
        return R.layout.pop_head_more
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_show_big).setOnClickListener {
            // A null headUrl is passed as an empty string so the preview list always has one
            // entry.
            PreviewImageActivity.start(context, arrayListOf(headUrl ?: ""))
            dismiss()
        }
        findViewById<TextView>(R.id.tv_album).setOnClickListener {
            SelectorMediaUtils.selectMedia(context, isCrop = true, showCropCircle = true, cameraMode = false, callbackListener = mOnResultCallbackListener)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            SelectorMediaUtils.selectMedia(context, isCrop = true, showCropCircle = true, cameraMode = true, callbackListener = mOnResultCallbackListener)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
