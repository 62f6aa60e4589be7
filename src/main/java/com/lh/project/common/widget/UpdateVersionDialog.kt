/*
 * Shows a centered update popup, normally created through the companion show. show keeps the
 * XPopup handle in basePopupView and, for a compulsory version, turns off dismissal by back press
 * and by outside taps. onCreate compares the installed version name with versionInfo.appVersion.
 * When compareVersionName returns true, it offers an update button. Otherwise it shows a message
 * and a close button. The update button downloads the package through InstallUtils, or installs it
 * directly once a finished download has set apkFilePath. Download callbacks hide the button, drive
 * the progress views, and bring the button back as a retry or install button.
 */
package com.lh.project.common.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lh.project.common.R
import com.lh.project.common.entity.VersionInfo
import com.lh.project.common.ui.InstallUtils
import com.lh.project.common.utils.AppUtil
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.core.utils.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.layout.QMUIButton

class UpdateVersionDialog(context: Context, private val versionInfo: VersionInfo) : CenterPopupView(context) {

    /**
     * Null until a download completes, and set back to null on a download error. Whether it is
     * empty decides whether a tap downloads or installs.
     */
    private var apkFilePath: String? = null
    /**
     * Set only by show. If the dialog is shown some other way, this stays null and the outside-tap
     * change in the update click is skipped.
     */
    private var basePopupView: BasePopupView? = null

    override fun getMaxWidth(): Int {
        return DisplayUtils.getScreenWidth(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_update_version
    }

    companion object {
        /**
         * isDestroyOnDismiss(true) means a dismissed popup is torn down rather than kept for
         * reuse.
         */
        fun show(context: Context, versionInfo: VersionInfo, isLightStatusBar: Boolean = false) {
            val updateVersionDialog = UpdateVersionDialog(context, versionInfo)
            updateVersionDialog.basePopupView = XPopup.Builder(context)
                    .isDestroyOnDismiss(true)
                    .dismissOnBackPressed(!versionInfo.isCompulsoryFlag)
                    .dismissOnTouchOutside(!versionInfo.isCompulsoryFlag)
                    .isLightStatusBar(isLightStatusBar)
                    .asCustom(updateVersionDialog).show()

        }
    }

    override fun onCreate() {
        super.onCreate()
        if (AppUtil.compareVersionName(AppUtil.getAppVersionName(context), versionInfo.appVersion)) {
            findViewById<TextView>(R.id.tv_version).gravity = Gravity.START
            //版本升级
            findViewById<TextView>(R.id.tv_version).text = "新版本V${versionInfo.appVersion}"
            findViewById<TextView>(R.id.tv_version_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_version_desc).text = versionInfo.updateRemark
            findViewById<QMUIButton>(R.id.btn_update).text = "立即更新"
            findViewById<QMUIButton>(R.id.btn_update).setOnClickListener {
                // From the first update tap on, a tap outside no longer dismisses the popup, even
                // when the version is not compulsory.
                basePopupView?.popupInfo?.isDismissOnTouchOutside = false
                val downloadUrl = versionInfo.downloadUrl
                // A null or empty URL only shows a toast. The button stays as it is, and no
                // download starts.
                if (downloadUrl.isNullOrEmpty()) {
                    ToastUtils.show("下载地址不存在~")
                    return@setOnClickListener
                }
                // After a completed download, tapping again installs the saved file instead of
                // downloading it again.
                if (apkFilePath.isNullOrEmpty()) {
                    downloadFile()
                } else {
                    InstallUtils.installApk(context, apkFilePath!!)
                }
            }
        } else {
            //当前已是最新版本
            findViewById<TextView>(R.id.tv_version).gravity = Gravity.CENTER_HORIZONTAL
            findViewById<TextView>(R.id.tv_version).text = "当前已是最新版本，无需更新"
            findViewById<TextView>(R.id.tv_version_desc).visibility = View.GONE
            findViewById<QMUIButton>(R.id.btn_update).text = "关闭"
            findViewById<QMUIButton>(R.id.btn_update).setOnClickListener {
                dismiss()
            }
        }
    }

    private fun downloadFile() {
        // The non-null assertion relies on the click handler having already rejected a null or
        // empty URL before calling this method.
        val downloadUrl = versionInfo.downloadUrl!!
        val fileSavePath = InstallUtils.getSaveFilePath(context, downloadUrl)
        InstallUtils.startDownload(downloadUrl, fileSavePath, object : InstallUtils.DownloadCallback {
            override fun onDownloadStart() {
                // Hiding the button while downloading means it cannot be tapped to start a second
                // download.
                findViewById<QMUIButton>(R.id.btn_update)?.visibility = View.GONE
            }

            override fun onDownLoading(progress: Int) {
                // The progress value feeds both the bar and the text, so 42 shows the bar at 42
                // and the text "42%".
                findViewById<ProgressBar>(R.id.progress_bar_percentage)?.progress = progress
                findViewById<TextView>(R.id.tv_progress)?.text = "$progress%"
            }

            override fun onDownCompleted() {
                downloadUI(fileSavePath)
            }

            override fun onDownError(throwable: Throwable) {
                findViewById<QMUIButton>(R.id.btn_update)?.visibility = View.VISIBLE
                findViewById<QMUIButton>(R.id.btn_update)?.text = "重新下载"
                // Clearing the path makes the next tap on the retry button start a new download
                // instead of trying to install.
                apkFilePath = null
            }
        })
    }

    private fun downloadUI(path: String) {
        // The path is stored before installing, so if installation is left, the install button can
        // install the same file again without downloading it.
        apkFilePath = path
        findViewById<QMUIButton>(R.id.btn_update)?.visibility = View.VISIBLE
        findViewById<QMUIButton>(R.id.btn_update)?.text = "安装"
        install()
    }

    private fun install() {
        if (!TextUtils.isEmpty(apkFilePath)) {
            InstallUtils.installApk(context, apkFilePath!!)
        }
    }
}
