// Stand-in for Tencent COS SDK's QCloudLifecycleCredentials (com.tencent.qcloud.core.auth): credentials valid for a time.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    String getSecretId();

    boolean isValid();
}
