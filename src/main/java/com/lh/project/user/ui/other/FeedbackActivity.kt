/*
 * Lets the user write feedback, attach photos or videos picked through the media selector, and
 * send it to one of two endpoints depending on whether an order id was passed in. The image grid's
 * adapter holds the picked media. The selector callback fills in any missing dimensions and
 * replaces the adapter's list. On submit, attached media are uploaded first through UploadUtils,
 * and the returned URL list goes into the JSON body; with no media the body is sent at once.
 * SubmitFeedBackCallback then ends the loading state and closes the screen on success.
 */
package com.lh.project.user.ui.other

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lh.project.common.adapter.GridImageAdapter
import com.lh.project.common.constants.Constants
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.utils.SelectorMediaUtils
import com.lh.project.common.utils.UploadListener
import com.lh.project.common.utils.UploadType
import com.lh.project.common.utils.UploadUtils
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.MediaUtils
import com.qmuiteam.qmui.layout.QMUIButton

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity() {
    private var mAdapter: GridImageAdapter? = null
    /**
     * 0 means general feedback; any other value is sent as the orderId of an order feedback. It is
     * read from the intent extra in initView and stays 0 when the extra is absent.
     */
    private var orderId: Int = 0
    /**
     * Used both as the selector's limit and as the adapter's selectMax, so the picker and the grid
     * stop at the same count.
     */
    private val maxSelectNum = 9
    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initView() {
        orderId = intent.getIntExtra(Constants.ORDER_ID, orderId)
        // A non-zero order id switches the title, the content label and the input hint to their
        // order variants.
        if (orderId == 0) {
            wrapper.topBar.setTitle("意见反馈")
        } else {
            wrapper.topBar.setTitle("订单反馈")
            findViewById<TextView>(R.id.tv_content_title).text = "反馈内容"
            findViewById<EditText>(R.id.et_content).hint = "请输入反馈内容"
        }
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_image).layoutManager = manager
        mAdapter = GridImageAdapter(context)
        mAdapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                // Passes the adapter's current list as the preselected media, so the result
                // delivered to mOnResultCallbackListener is the full new selection, not an
                // addition to it.
                SelectorMediaUtils.selectMedia(
                    context,
                    data = mAdapter!!.data,
                    camera = true,
                    maxSelectNum = maxSelectNum,
                    resultCallbackListener = mOnResultCallbackListener
                )
            }

            override fun onItemClick(v: View, pos: Int) {

            }
        })
        mAdapter!!.selectMax = maxSelectNum
        findViewById<RecyclerView>(R.id.recycler_image).adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        val editText = findViewById<EditText>(R.id.et_content)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the characters of the whole field, e.g. 12 characters shows 12/500.
                val str = findViewById<EditText>(R.id.et_content).text.toString()
                val count = str.length
                findViewById<TextView>(R.id.tv_conent_lenght).text = "${count}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<QMUIButton>(R.id.btn_submit).setOnClickListener {
           submit()
        }
    }
    private fun submit() {
        val feedBack = findViewById<EditText>(R.id.et_content).text.toString()
        // Whitespace-only text passes this check, because isEmpty rejects only length 0.
        if (TextUtils.isEmpty(feedBack)) {
            showToast("请输入反馈内容")
            return
        }
        // This loading state is dismissed by SubmitFeedBackCallback or by the upload's onFail.
        showLoading()
        val list = mAdapter?.data
        // With attached media, the upload runs first and the feedback request is sent from
        // onSuccess with the returned URLs.
        if (list != null && list.isNotEmpty()) {
            UploadUtils.getInstance()?.let { uploadUtils ->
                uploadUtils.uploadImages(
                    this,
                    this,
                    UploadType.FEEDBACK,
                    list,
                    object : UploadListener {
                        override fun onSuccess(imageList: List<String>) {
                            if (orderId == 0) {
                                submitFeedBack(feedBack, this@FeedbackActivity, imageList)
                            } else {
                                submitOrderFeedBack(this@FeedbackActivity, feedBack, imageList)
                            }
                        }

                        override fun onFail(code: Int, msg: String?) {
                            showToast(msg ?: "图片上传失败，请重试")
                            dismissLoading()
                        }
                    })
            }
            // Returning here keeps the text-only request below from also being sent while the
            // upload runs.
            return
        }
        if (orderId == 0) {
            submitFeedBack(feedBack, this)
        } else {
            submitOrderFeedBack(this, feedBack)
        }
    }

    /**
     * Builds the general feedback body: feedbackComment is always set, and imgUrls only when at
     * least one URL exists, e.g. two uploads give imgUrls as a two-string array.
     */
    private fun submitFeedBack(feedBack:String,activity: FeedbackActivity,imageList:List<String>? = null){
        val json = JsonObject()
        json.addProperty("feedbackComment", feedBack)
        if (imageList != null && imageList.isNotEmpty()) {
            val imageArray = JsonArray()
            for (image in imageList) {
                imageArray.add(image)
            }
            json.add("imgUrls", imageArray)
        }
        commonApi.feedBack(json).withLifecycle(activity).request(SubmitFeedBackCallback(activity))
    }

    /**
     * Same shape as submitFeedBack, but for the order endpoint, using the keys orderId, content
     * and imgList.
     */
    private fun submitOrderFeedBack(activity: FeedbackActivity,feedBack:String,imageList:List<String>? = null){
        val json = JsonObject()
        json.addProperty("orderId", activity.orderId)
        json.addProperty("content", feedBack)
        if (imageList != null && imageList.isNotEmpty()) {
            val imageArray = JsonArray()
            for (image in imageList) {
                imageArray.add(image)
            }
            json.add("imgList", imageArray)
        }
        commonApi.orderFeedBack(json).withLifecycle(activity).request(SubmitFeedBackCallback(activity))
    }

    /**
     * Receives the selector result. Media whose width or height is 0 get their size read from the
     * file, images and videos each through their own helper. Other types are left as they are.
     */
    private val mOnResultCallbackListener: OnResultCallbackListener<LocalMedia?> =
        object : OnResultCallbackListener<LocalMedia?> {
            override fun onResult(result: ArrayList<LocalMedia?>?) {
                if (result?.isNotEmpty() == true) {
                    for (media in result) {
                        if (media != null && (media.width == 0 || media.height == 0)) {
                            if (PictureMimeType.isHasImage(media.mimeType)) {
                                val imageSize = MediaUtils.getImageSize(media.path)
                                media.width = imageSize.width
                                media.height = imageSize.height
                            } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                                val videoSize = MediaUtils.getVideoSize(
                                    PictureAppMaster.getInstance().appContext,
                                    media.path
                                )
                                media.width = videoSize.width
                                media.height = videoSize.height
                            }
                        }
                    }
                    mAdapter?.let { adapter ->
                        runOnUiThread {
                            val isMaxSize = result.size == mAdapter!!.selectMax
                            var oldSize = adapter.data.size
                            adapter.notifyItemRangeRemoved(0, if (isMaxSize) oldSize + 1 else oldSize)
                            adapter.data.clear()
                            adapter.data.addAll(result)
                            adapter.notifyItemRangeInserted(0, result.size)
                        }
                    }
                }
            }

            override fun onCancel() {
            }
        }

    companion object{
        /**
         * A null context starts nothing; orderId defaults to 0, which opens the general feedback
         * form.
         */
        fun start(context: Context?, orderId: Int = 0){
            context?.run {
                val intent = Intent(context, FeedbackActivity::class.java)
                intent.putExtra(Constants.ORDER_ID, orderId)
                startActivity(intent)
            }
        }
    }
}
