/*
 * Builds Tencent COS session credentials from the temporary keys in the TencentCosInfo given at
 * construction, and the SDK's lifecycle provider base class gets them through fetchNewCredentials.
 */
package com.lh.project.common.cos

import com.lh.project.common.entity.TencentCosInfo
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

class ServerCredentialProvider(
    private val tencentCosInfo: TencentCosInfo
) :
    BasicLifecycleCredentialProvider() {

    /**
     * Makes a new credentials object from the stored fields on each call, with startTime and
     * expiredTime converted by toLong as its validity window.
     */
    override fun fetchNewCredentials(): QCloudLifecycleCredentials? {
        // 使用服务端下发的临时密钥构造会话凭证
        return SessionQCloudCredentials(
            tencentCosInfo.tmpSecretId,
            tencentCosInfo.tmpSecretKey,
            tencentCosInfo.sessionToken,
            tencentCosInfo.startTime.toLong(),
            tencentCosInfo.expiredTime.toLong()
        )
    }
}
