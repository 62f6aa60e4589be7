package com.lh.project.common.utils;

import java.util.List;

/**
 * Reports an upload's result: the uploaded files, or a failure code and message.
 * A Java interface, so implementers may declare imageList as List or MutableList, nullable or not.
 */
public interface UploadListener {

    /**
     * 返回上传成功的文件
     */
    void onSuccess(List<String> imageList);

    /**
     * 上传失败或者错误
     */
    void onFail(int code, String msg);
}
