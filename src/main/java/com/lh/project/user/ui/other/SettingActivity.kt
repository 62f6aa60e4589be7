/*
 * Shows the app settings: the current version, a recommendation switch backed by CommonManager,
 * and the cache size, and wires each row to its action. Clearing the cache wipes Glide's disk
 * cache and CacheUtil's cache on a new thread, then, on the main thread, clears Glide's memory
 * cache and refreshes the size text. The version check goes through commonApi with a loading
 * indicator and opens UpdateVersionDialog when version info comes back.
 */
package com.lh.project.user.ui.other

import android.content.Intent
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.VersionInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.ui.WebActivity
import com.lh.project.common.utils.AppUtil
import com.lh.project.common.utils.CacheUtil
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.widget.UpdateVersionDialog
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.qmuiteam.qmui.layout.QMUIButton
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 设置
 */
class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        wrapper.topBar.setTitle("设置")
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_version).text = AppUtil.getAppVersionName(context).run {
            "当前版本$this"
        }
        findViewById<Switch>(R.id.switcher).isChecked = CommonManager.isRecommend()
        setCacheSize()
    }

    /**
     * Any exception from measuring the cache is printed, and the old text stays.
     */
    private fun setCacheSize() {
        try {
            findViewById<TextView>(R.id.tv_cache_size).text = CacheUtil.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_about_me).setOnFastClickListener {
            startActivity(Intent(context, AboutUsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.layout_check_update).setOnFastClickListener {
            checkVersion()
        }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnFastClickListener {
            WebActivity.start(context, "https://www.company.example/#/PrivacyPolicy","隐私政策");
        }
        findViewById<TextView>(R.id.tv_user_protocol).setOnFastClickListener {
            WebActivity.start(context, "https://www.company.example/#/UsersManual","用户协议");
        }
        findViewById<QMUIButton>(R.id.btn_sign_out).setOnFastClickListener {
            // loginInvalid runs only after the user confirms the dialog.
            DialogUtils.showConfirmDialog(context, "确认退出登录吗？") {
              UserRouterImpWrap.loginInvalid()
            }
        }
        // The click fires after the switch has toggled, so isChecked already holds the new value
        // that gets saved.
        findViewById<Switch>(R.id.switcher).setOnClickListener {
            CommonManager.saveRecommend(findViewById<Switch>(R.id.switcher).isChecked)
        }
        findViewById<LinearLayout>(R.id.layout_clear).setOnFastClickListener {
            // Glide requires clearDiskCache off the main thread and clearMemory on it, hence the
            // newThread and mainThread split.
            val disposable = Flowable.create(
                FlowableOnSubscribe<Long> { emitter ->
                    Glide.get(this@SettingActivity).clearDiskCache()
                    CacheUtil.clearAllCache(this@SettingActivity)
                    // One timestamp is emitted only to trigger the UI step; its value is not used.
                    emitter.onNext(System.currentTimeMillis())
                },
                BackpressureStrategy.BUFFER
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Glide.get(this@SettingActivity).clearMemory()
                    setCacheSize()
                    showToast("清理完毕")
                }) { throwable -> throwable.printStackTrace() }
            // The subscription is handed to the base class's addObserver.
            addObserver(disposable)
        }
    }

    private fun checkVersion() {
        commonApi.checkVersion().withLifecycle(this).loading(
            object : HttpCallback<VersionInfo?> {
                override fun onFailed(e: ApiException) {
                    super.onFailed(e)
                }

                override fun onSucceed(t: VersionInfo?) {
                    // Null version info shows nothing.
                    t?.run {
                        showVersionDialog(this)
                    }
                }
            }
        )
    }

    private fun showVersionDialog(versionInfo: VersionInfo) {
        UpdateVersionDialog.show(context, versionInfo, true)
    }
}
