/*
 * Uploads a list of picked media files to Tencent COS one at a time and reports the resulting
 * URLs. The shared UploadUtils first asks the server for COS info (region, bucket and temporary
 * credentials) and builds a TransferManager from it. It then hands a copy of the list to a
 * MultiFileUploadTask. The task uploads the first item, records its URL, drops the item and
 * recurses, and it reports all URLs in list order once the copy is empty. Any failure, whether
 * fetching credentials or uploading, goes to the listener's onFail and ends the chain, and upload
 * callbacks are posted to the main thread.
 */
package com.lh.project.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.cos.ServerCredentialProvider
import com.lh.project.common.entity.TencentCosInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.core.observer.ObserverManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager

@SuppressLint("StaticFieldLeak")
class UploadUtils private constructor() { // 私有构造函数，防止外部通过new的方式创建该类的实例对象

    companion object {

        /**
         * Created lazily by getInstance on first use and kept for the life of the process.
         */
        private var instance: UploadUtils? = null

        // 获取单例对象的全局方法
        @JvmStatic
        @Synchronized
        fun getInstance(): UploadUtils? {
            // The outer check skips the lock once the instance exists, and the inner check inside
            // the lock stops two threads from both creating one.
            if (instance == null) {
                synchronized(UploadUtils::class.java) {
                    if (instance == null) {
                        instance = UploadUtils()
                    }
                }
            }
            return instance
        }
    }

    fun uploadImages(
        context: Context,
        observerManager: ObserverManager,
        uploadType: UploadType,
        localMedia: MutableList<LocalMedia>,
        uploadListener: UploadListener
    ) {
        // A new TransferManager is built for each call, from the region and credentials in the
        // fresh server response. The task gets its own copy of the list, so the screen's list
        // keeps every file and a retry uploads them all.
        getTencentCosInfoByService(observerManager, { tencentCosInfo ->
            val transferManager = createTransferManager(context, tencentCosInfo)
            MultiFileUploadTask(
                transferManager,
                tencentCosInfo.bucketName,
                uploadType,
                localMedia.toMutableList(),
                uploadListener
            ).startUpload()
        }, { errCode, errMessage ->
            uploadListener.onFail(errCode, errMessage)
        })
    }

    /**
     * The credential provider gets the same TencentCosInfo that supplied the region, so requests
     * are signed with that response's temporary keys; TransferConfig keeps its default settings.
     */
    private fun createTransferManager(context: Context, tencentCosInfo: TencentCosInfo): TransferManager {
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(tencentCosInfo.regionName)
            .isHttps(true) // 使用 HTTPS 请求
            .builder()

        val cosXmlService = CosXmlService(
            context, serviceConfig,
            ServerCredentialProvider(tencentCosInfo)
        )
        val transferConfig = TransferConfig.Builder().build()
        return TransferManager(cosXmlService, transferConfig)
    }

    /**
     * 服务器下发的临时密钥
     */
    private fun getTencentCosInfoByService(
        observerManager: ObserverManager,
        onSuccess: (tencentCosInfo: TencentCosInfo) -> Unit,
        onFail: (errCode: Int, errMessage: String) -> Unit
    ) {
        commonApi.getTencentCosInfo().withLifecycle(observerManager).request(
            object : HttpCallback<TencentCosInfo> {
                override fun onSucceed(result: TencentCosInfo?) {
                    // A successful response without a body is turned into a failure with code 1,
                    // so onSuccess never receives null.
                    if (result == null) {
                        onFail(1, "临时令牌获取失败")
                        return
                    }
                    onSuccess(result)
                }

                override fun onFailed(apiException: ApiException) {
                    // The callback's inherited failure handling runs first, then the exception's
                    // code and message go to the caller.
                    super.onFailed(apiException)
                    onFail(apiException.errCode, apiException.errMessage)
                }
            }
        )
    }

    private class MultiFileUploadTask(
        private val transferManager: TransferManager,
        private val bucketName: String,
        private val uploadType: UploadType,
        private val localMedia: MutableList<LocalMedia>,
        private val uploadListener: UploadListener
    ) {

        /**
         * Access URLs in upload order; this is the list handed to onSuccess.
         */
        private var images: MutableList<String?> = ArrayList()
        /**
         * Makes startUpload run the chain at most once per task, so a second call does nothing.
         */
        private var isStart: Boolean = false

        fun startUpload() {
            if (!isStart) {
                isStart = true
                upload()
            }
        }

        /**
         * 递归上传
         */
        private fun upload() {
            // Each success calls upload again from its callback, so only one file is in flight at
            // a time; with three items there are three sequential uploads, then one onSuccess with
            // three URLs.
            if (localMedia.isNotEmpty()) {
                val image = localMedia.first()
                // A gallery pick not cut keeps its content URI as availablePath; COS reads a file path.
                val path = if (PictureMimeType.isContent(image.availablePath)) image.realPath else image.availablePath
                // For "image/jpeg" the extension is "jpeg"; a MIME type without a slash makes
                // index 1 throw, and the whole string is used instead.
                val type = try {
                    image.mimeType.split("/")[1] // 获取图片扩展名
                } catch (e: Exception) {
                    image.mimeType
                }
                cosUploadImage(path, type, object : UploadCallback {

                    override fun onUploadSuccess(accessUrl: String?) {
                        images.add(accessUrl?.replace("https:", ""))
                        // The first item is removed from the task's copy only after its upload
                        // succeeds; the caller's list is left whole.
                        localMedia.removeFirst() // 把第一张图从列表中删除
                        upload()
                    }

                    // The chain stops here: URLs already gathered are not reported, and the failed
                    // item stays first in the task's copy.
                    override fun onUploadFail(code: Int, msg: String) {
                        uploadListener.onFail(code, msg)
                    }
                })
            } else {
                // An empty list reaches this branch at once, so it succeeds with no URLs, but only
                // after the credentials request has succeeded.
                uploadListener.onSuccess(images)
            }
        }

        /**
         * COS文件上传
         */
        private fun cosUploadImage(
            imagePath: String,
            type: String,
            uploadCallback: UploadCallback
        ) {
            // 生成文件名
            val fileName =
                "user_${UserRouterImpWrap.getUserInfo()?.id}_time_${System.currentTimeMillis()}.${type}"
            // The object key is prefix/fileName. HEAD and ORDER each have their own prefix, and
            // every other type goes under feedback, each in a folder named by the current date.
            // The file name joins the user id (the text "null" when there is no user info), the
            // current milliseconds and the extension.
            val path = when (uploadType) {
                UploadType.HEAD -> {
                    "headImage/${DateUtils.getCurrentDate()}"
                }
                UploadType.ORDER -> {
                    "orderComment/${DateUtils.getCurrentDate()}"
                }
                else -> {
                    "feedback/${DateUtils.getCurrentDate()}"
                }
            }
            // Starts uploading the local file at imagePath to that key in the bucket named by the
            // server response.
            val cosXmlTask =
                transferManager.upload(bucketName, "$path/$fileName", imagePath, null)
            //设置返回结果回调
            cosXmlTask.setCosXmlResultListener(object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                    // Logs the whole COS result as JSON at error level, or an empty string if
                    // serialisation gives null.
                    Log.e("UploadUtils", GsonManager.toJson(result) ?: "")
                    // COS answers on a background thread; the screens' callbacks run on the main thread.
                    Handler(Looper.getMainLooper()).post { uploadCallback.onUploadSuccess(result.accessUrl) }
                }

                override fun onFail(
                    request: CosXmlRequest,
                    clientException: CosXmlClientException?,
                    serviceException: CosXmlServiceException?
                ) {
                    val message: String
                    // A service exception carries COS's own error message. Otherwise a generic
                    // message is built from the client error code, or 0 when there is no client
                    // exception. Either way the code passed up is 500.
                    if (serviceException != null) {
                        message = serviceException.errorMessage
                        serviceException.printStackTrace()
                    } else {
                        message = "上传失败，错误码" + (clientException?.errorCode ?: 0)
                        clientException?.printStackTrace()
                    }
                    Handler(Looper.getMainLooper()).post { uploadCallback.onUploadFail(500, message) }
                }
            })
        }

        /**
         * Links the COS result listener to the recursion in upload; both methods are called on the
         * main thread, since cosUploadImage posts them there.
         */
        interface UploadCallback {
            fun onUploadSuccess(accessUrl: String?)
            fun onUploadFail(code: Int, msg: String)
        }
    }
}
