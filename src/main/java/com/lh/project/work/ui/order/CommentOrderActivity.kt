/*
 * Collects a star rating, written text and up to nine picked images or videos for one order, then
 * posts the review. The chosen rating lives in starLevel, and the picked media live in the grid
 * adapter's data list, which mOnResultCallbackListener replaces after filling in missing sizes. On
 * submit, commentService checks the input and shows loading. It then uploads any media through
 * UploadUtils and calls commit only after that succeeds; commit attaches the returned image URLs
 * and sends the request. Loading is dismissed on both failure paths, and the screen finishes only
 * on success.
 */
package com.lh.project.work.ui.order

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lh.project.common.adapter.GridImageAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.utils.SelectorMediaUtils
import com.lh.project.common.utils.UploadListener
import com.lh.project.common.utils.UploadType
import com.lh.project.common.utils.UploadUtils
import com.lh.project.core.base.BaseActivity
import com.lh.project.work.R
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.MediaUtils
import kotlinx.android.synthetic.main.activity_comment_order.*

class CommentOrderActivity : BaseActivity() {

    companion object {
        /**
         * Passes the order id under the key "orderId", which initView reads back; a null context
         * starts nothing.
         */
        fun start(context: Context?, orderId: Int) {
            if (context != null) {
                val intent = Intent(context, CommentOrderActivity::class.java)
                intent.putExtra("orderId", orderId)
                context.startActivity(intent)
            }
        }
    }

    //评价等级
    private var starLevel = 0
    private var orderId = 0

    override fun getLayoutId() = R.layout.activity_comment_order

    override fun initView() {
        // Keeps the current value 0 when the extra is absent, so an order id of 0 is then what
        // gets sent.
        orderId = intent.getIntExtra("orderId", orderId)

        wrapper.topBar.setTitle("评价服务")
        val layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recycler_image.layoutManager = layoutManager
        // The adapter's data list is the single store of the selected media, read both by the
        // picker and by commentService.
        mAdapter = GridImageAdapter(context)
        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {

            }

            // Opens the media selector with the camera enabled, handing it the adapter's current
            // list and the same limit of 9; picked items come back through
            // mOnResultCallbackListener.
            override fun openPicture() {
                mAdapter?.let {
                    SelectorMediaUtils.selectMedia(
                        context,
                        selectList = it.data,
                        isCamera = true,
                        maxSelectNum = maxSelectNum,
                        listener = mOnResultCallbackListener
                    )
                }

            }
        })

        // Keeps the adapter's limit equal to the picker's limit, which onResult compares against
        // when refreshing rows.
        mAdapter?.selectMax = maxSelectNum
        recycler_image.adapter = mAdapter

    }

    override fun initListener() {
        super.initListener()
        // The three buttons map to levels 1, 3 and 5; starLevel stays 0 until one is tapped, and
        // commentService rejects 0.
        rb_low?.setOnClickListener {
            starLevel = 1
        }
        rb_middle?.setOnClickListener {
            starLevel = 3
        }
        rb_high?.setOnClickListener {
            starLevel = 5
        }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows a counter such as "12/500"; the 500 is only display text here.
                val str = et_content.text.toString()
                tv_conent_lenght.text = "${str.length}/500"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btn_submit?.setOnClickListener {
            commentService()
        }
    }

    private fun commentService() {
        if (starLevel == 0) {
            showToast("请选择评价等级")
            return
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a missing view and empty text
        // both stop here, while whitespace-only text passes.
        val text = et_content?.text?.toString()
        if (TextUtils.isEmpty(text)) {
            showToast("评价内容不能为空")
            return
        }
        val params = JsonObject()
        params.addProperty("orderId", orderId)
        params.addProperty("starLevel", starLevel)
        params.addProperty("commentContent", text)
        // Loading stays visible across the upload and the request, so every later branch has to
        // dismiss it.
        showLoading()
        val dataList = mAdapter?.data
        // With media, the images are uploaded first and the review is posted from the upload
        // callback; without media, it is posted at once without imgList.
        if (dataList?.isNotEmpty() == true) {
            UploadUtils.getInstance()
                ?.uploadImages(
                    this,
                    this,
                    UploadType.ORDER,
                    dataList,
                    object : UploadListener {
                        override fun onSuccess(imageList: List<String>) {
                            commit(params, this@CommentOrderActivity, imageList)
                        }
                        override fun onFail(code: Int, msg: String?) {
                            showToast(msg ?: "图片上传失败，请重试")
                            dismissLoading()
                        }
                    })
        } else {
            commit(params, this)

        }

    }

    // Mutates params: "imgList" is added only when at least one URL came back, so two URLs become
    // a two-element JSON array, while a null or empty list leaves the key out.
    private fun commit(params: JsonObject, context: CommentOrderActivity, imageList: List<String>? = null) {
        if (imageList?.isNotEmpty() == true) {
            val array = JsonArray()
            imageList.forEach {
                array.add(it)
            }
            params.add("imgList", array)
        }
        commonApi.commentService(params)
            .withLifecycle(context).request(object : HttpCallback<Boolean> {
            override fun onSucceed(t: Boolean?) {
                dismissLoading()
                showToast("评价成功")
                // Closing happens only on success, so a failed request leaves the form filled in
                // for another try.
                finish()
            }

            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                dismissLoading()
            }
        })
    }


    /*****************图片选择相关配置****************/
    private var mAdapter: GridImageAdapter? = null
    private val maxSelectNum = 9
    private val mOnResultCallbackListener = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
            // An empty or cancelled result leaves the current selection unchanged.
            if (result.isNullOrEmpty()) {
                return
            }
            for (media in result) {
                // Reads the real dimensions from the file when the picker reports a zero width or
                // height; media that is neither image nor video keeps its zeros.
                if (media.width == 0 || media.height == 0) {
                    if (PictureMimeType.isHasImage(media.mimeType)) {
                        val imageExtraInfo = MediaUtils.getImageSize(media.path)
                        media.width = imageExtraInfo.width
                        media.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                        val videoExtraInfo = MediaUtils.getVideoSize(
                            PictureAppMaster.getInstance().appContext, media.path
                        )
                        media.width = videoExtraInfo.width
                        media.height = videoExtraInfo.height
                    }
                }
            }
            mAdapter?.let { imageAdapter ->
                runOnUiThread {
                    // Rows removed equal the old count, plus one when the new result hits the
                    // limit: with limit 9, an old count of 4 and 9 results, 5 rows are removed and
                    // 9 are inserted.
                    val isMaxSize = result.size == mAdapter!!.selectMax
                    val oldSize: Int = imageAdapter.data.size
                    imageAdapter.notifyItemRangeRemoved(0, if (isMaxSize) oldSize + 1 else oldSize)
                    imageAdapter.data.clear()
                    imageAdapter.data.addAll(result)
                    imageAdapter.notifyItemRangeInserted(0, result.size)
                }
            }
        }

        override fun onCancel() {

        }
    }
}
