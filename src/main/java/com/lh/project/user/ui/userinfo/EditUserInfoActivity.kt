/*
 * Lets the current user change avatar, nickname and gender and send them to the server. Startup
 * shows the user info cached in UserManager, then fetches fresh details, caches them and redraws.
 * The avatar picker, gender dialog and name field write into local fields and refresh the save
 * button. Saving builds a JSON body. A newly picked image is uploaded first so its URL can join
 * the body; otherwise the URL from an earlier upload is reused. changeUserInfo then posts the body
 * and closes the screen on success.
 */
package com.lh.project.user.ui.userinfo

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.utils.UploadListener
import com.lh.project.common.utils.UploadType
import com.lh.project.common.utils.UploadUtils
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.lh.project.user.ext.userApi
import com.lh.project.user.utils.UserManager
import com.lh.project.user.widget.dialog.GenderSelectDialog
import com.lh.project.user.widget.dialog.HeadMoreDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_edit_user_info.*

class EditUserInfoActivity : BaseActivity() {

    // Picked image not yet uploaded; while non-null, the next save uploads it before posting.
    private var selectLocalMedia: LocalMedia? = null
    // The avatar URL of the last upload, kept until a later pick uploads a new one.
    private var uploadedHeadImgUrl: String? = null
    // Null until the name field first changes, then mirrors its text.
    private var userName: String? = null
    // -1 means no gender chosen on this screen, so the save body leaves gender out.
    private var gender: Int = -1

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_user_info
    }

    override fun performTopBar() {
        wrapper.topBar.setTitle("修改信息")
            .setNavigationOnClickListener { onBackPressed() }
    }

    override fun initListener() {
        super.initListener()

        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // showUserInfo's setText also fires this, setting userName to the cached nickname; the
            // refresh is skipped then because the two match.
            override fun afterTextChanged(s: Editable?) {
                userName = et_name.text.toString()
                if (userName != UserManager.getUserInfo().nickname) {
                    updateSaveButtonStatus()
                }
            }
        })

        layout_head.setOnFastClickListener {
            HeadMoreDialog.show(this, UserManager.getUserInfo().headImgUrl, mOnResultCallbackListener)
        }
        layout_name.setOnFastClickListener {

        }
        layout_gender.setOnFastClickListener {
            GenderSelectDialog.show(context) {
                gender = it
                showGender(gender)
                updateSaveButtonStatus()
            }
        }

        btn_save.setOnFastClickListener {
            saveUserInfo()
        }
    }

    // True after any local change: picking gender 1 alone enables it. Once userName is set it
    // stays non-null, so every later refresh keeps the button enabled.
    private fun updateSaveButtonStatus() {
        btn_save.isEnabled = selectLocalMedia != null || gender != -1 || userName != null
    }

    private val mOnResultCallbackListener = object : OnResultCallbackListener<LocalMedia> {
        // Only the first picked item is used; a null or empty result keeps the earlier pick and
        // the button state.
        override fun onResult(result: ArrayList<LocalMedia>?) {
            if (!result.isNullOrEmpty()) {
                selectLocalMedia = result[0]
                Glide.with(this@EditUserInfoActivity)
                    .load(selectLocalMedia?.availablePath)
                    .into(iv_head)
                updateSaveButtonStatus()
            }
        }

        override fun onCancel() {

        }
    }

    override fun initData() {
        super.initData()
        // Shows the cached data at once; getUserInfo redraws it when the server answers.
        showUserInfo()
        getUserInfo()
    }

    private fun showUserInfo() {
        val userInfo = UserManager.getUserInfo()
        GlideUtils.loadImg(context, userInfo.headImgUrl, R.mipmap.icon_user_default_head, iv_head)
        et_name?.setText(userInfo.nickname)
        tv_phone?.setText(userInfo.userAccount)
        showGender(userInfo.gender)
    }

    // Every value other than -1 and 1, such as 0 or 2, shows the second label.
    private fun showGender(gender: Int) {
        when (gender) {
            -1 -> {
                tv_gender?.setText("未设置")
            }
            1 -> {
                tv_gender?.setText("男")
            }
            else -> {
                tv_gender?.setText("女")
            }
        }
    }


    private fun getUserInfo() {
        userApi.getUserDetails().withLifecycle(this).request(object : HttpCallback<UserInfo> {
            override fun onSucceed(t: UserInfo) {
                UserManager.saveUserInfo(t)
                showUserInfo()
            }
        })
    }

    private fun saveUserInfo() {
        // Reads the field itself rather than userName, so an unedited name is still sent as shown.
        val inputName = et_name.text.toString()
        if (TextUtils.isEmpty(inputName)) {
            showToast("昵称不能为空")
            return
        }
        val json = JsonObject()
        json.addProperty("nickname", inputName)
        if (gender != -1) {
            json.addProperty("gender", gender)
        }
        // Loading is dismissed by upload failure or by changeUserInfo's callbacks, never on this
        // path directly.
        showLoading()
        if (null != selectLocalMedia) {
            UploadUtils.getInstance()?.uploadImages(this, this, UploadType.HEAD,
                mutableListOf(selectLocalMedia!!), object : UploadListener {
                    override fun onSuccess(imageList: MutableList<String>) {
                        var headImgUrl: String? = null
                        if (imageList.isNotEmpty()) {
                            headImgUrl = imageList[0]
                        }
                        // An empty image list gives a null URL, so the body is posted without
                        // headImgUrl.
                        changeUserInfo(json, this@EditUserInfoActivity, headImgUrl)
                        // Cleared after a successful upload so a later save does not upload the
                        // same image again, but sends its URL.
                        selectLocalMedia = null
                        uploadedHeadImgUrl = headImgUrl
                    }

                    override fun onFail(code: Int, msg: String?) {
                        showToast(msg ?: "图片上传失败，请重试")
                        dismissLoading()
                    }

                })
        } else {
            changeUserInfo(json, this@EditUserInfoActivity, uploadedHeadImgUrl)
        }
    }

    // Adds headImgUrl to the passed json in place only when non-empty. Success dismisses loading,
    // toasts and finishes the activity; failure runs the base handling and dismisses loading,
    // leaving the screen open for another try.
    private fun changeUserInfo(json: JsonObject, activity: EditUserInfoActivity, headImgUrl: String? = null) {
        if (!TextUtils.isEmpty(headImgUrl)) {
            json.addProperty("headImgUrl", headImgUrl)
        }
        userApi.changeUserInfo(json).withLifecycle(activity).request(
            object : HttpCallback<Boolean> {
                override fun onSucceed(t: Boolean) {
                    activity.dismissLoading()
                    activity.showToast("保存成功")
                    activity.finish()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    activity.dismissLoading()
                }
            })
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }
}
