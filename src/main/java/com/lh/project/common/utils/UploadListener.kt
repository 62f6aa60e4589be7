package com.lh.project.common.utils

/**
 * Reports an upload's result: the uploaded files, or a failure code and message.
 */
interface UploadListener {

    /**
     * 返回上传成功的文件
     */
    fun onSuccess(imageList: List<String>?)

    /**
     * 上传失败或者错误
     */
    fun onFail(code: Int, msg: String?)
}
