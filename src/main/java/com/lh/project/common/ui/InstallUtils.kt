/*
 * Helpers for in-app updates and external links. startDownload writes a remote file to a path and
 * relays its progress to a DownloadCallback. getSaveFilePath builds that path under the app's
 * external files directory. installApk hands the saved APK to the system installer. Installing
 * works only after the download has finished writing the file at the same path, which
 * onDownCompleted signals.
 */
package com.lh.project.common.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.ansen.http.net.HTTPCaller
import com.lh.project.core.utils.ToastUtils

import io.github.lizhangqu.coreprogress.ProgressUIListener

import java.io.File

object InstallUtils {

    fun startDownload(downloadUrl: String, fileSavePath: String, callback: DownloadCallback) {
        HTTPCaller.getInstance().downloadFile(downloadUrl, fileSavePath, null,
                object : ProgressUIListener() {
                    //开始下载
                    override fun onUIProgressStart(totalBytes: Long) {
                        callback.onDownloadStart()
                    }

                    //下载中
                    override fun onUIProgressChanged(numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {
                        // percent is treated as a 0–1 fraction and scaled to a whole number; for
                        // example, 0.456 becomes 45 because toInt truncates rather than rounds.
                        callback.onDownLoading((percent * 100).toInt())
                    }

                    //下载完成
                    override fun onUIProgressFinish() {
                        callback.onDownCompleted()
                    }

                    //下载失败
                    override fun onUIProgressFailed(throwable: Throwable) {
                        callback.onDownError(throwable)
                    }
                })
    }

    /**
     * 安装
     */
    fun installApk(context: Context, fileSavePath: String) {
        // Any exception while opening the installer is turned into a toast instead of a crash.
        // Examples are a file outside the FileProvider's configured paths, or no activity that can
        // handle the intent.
        try {
            openAPK(context, fileSavePath)
        } catch (e: Exception) {
            ToastUtils.show("文件校验异常，无法安装")
        }
    }

    /**
     * 获取保存的文件路径
     */
    fun getSaveFilePath(context: Context, fileUrl: String): String {
        //生成保存的文件名
        val fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
        //生成文件的缓存路径
        var downloadDir: File? = context.getExternalFilesDir("download")
        // getExternalFilesDir can return null, so both conditions are checked before creating the
        // folder.
        if (downloadDir != null && !downloadDir.exists()) {
            downloadDir.mkdir()
        }
        // fileName is the text after the last slash: "files/v2/app.apk" gives "app.apk". With no
        // slash, lastIndexOf is -1, so the whole URL is kept.
        return "${downloadDir?.path}/$fileName"
    }

    //打开APK程序代码
    private fun openAPK(context: Context, fileSavePath: String) {
        // Exceptions from here are not caught locally; installApk reports them.
        val file = File(fileSavePath)
        // The intent is built first because the Android 7.0+ branch adds its read-grant flag while
        // choosing the URI.
        val intent = Intent(Intent.ACTION_VIEW)
        //判读版本是否在7.0以上
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            val apkUri = FileProvider.getUriForFile(context, "com.dorridex.bangjiajia.provider", file)
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            apkUri
        } else {
            Uri.fromFile(file)
        }
        //设置intent的数据类型是应用程序application
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        //为这个新apk开启一个新的activity栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //开始安装
        context.startActivity(intent)
    }

    //打开浏览器
    fun openBrowser(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The application context has no activity task, so this flag is required. Failures,
            // such as having no app that can open the URL, are printed and ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.applicationContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Receives startDownload's events through ProgressUIListener's UI-side callbacks, with
     * progress already converted to a 0–100 integer.
     */
    interface DownloadCallback {
        fun onDownloadStart()

        fun onDownLoading(progress: Int)

        fun onDownCompleted()

        fun onDownError(throwable: Throwable)
    }

}
