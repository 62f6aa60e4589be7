// Stand-in for Tencent COS SDK's CosXmlService (com.tencent.cos.xml): PUTs a file to
// <scheme>://<bucket>.cos.<region>.myqcloud.com/<cosPath> with the provider's session credentials.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CosXmlService {

    private static final Pattern ERROR_MESSAGE = Pattern.compile("<Message>(.*?)</Message>", Pattern.DOTALL);

    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlResult putObject(CosXmlRequest request) throws CosXmlClientException, CosXmlServiceException {
        File file = new File(request.srcPath);
        if (!file.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "source file not found: " + request.srcPath);
        }
        QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
        if (credentials == null) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, "no credentials");
        }
        String objectUrl = (config.isHttps() ? "https://" : "http://") + request.bucket + ".cos."
                + config.getRegion() + ".myqcloud.com/" + request.cosPath;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(objectUrl).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/octet-stream");
            // The real SDK signs each request with the secret key, sending q-sign-time,
            // q-key-time, q-header-list, q-url-param-list and q-signature; this stub sends only
            // the algorithm and the secret ID, so the header carries no signature.
            connection.setRequestProperty("Authorization", "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId());
            if (credentials instanceof SessionQCloudCredentials) {
                connection.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new CosXmlServiceException(code, errorMessage(connection, code));
            }
            CosXmlResult result = new CosXmlResult();
            result.accessUrl = objectUrl;
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.NETWORK_ERROR, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String errorMessage(HttpURLConnection connection, int code) throws IOException {
        InputStream error = connection.getErrorStream();
        if (error != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = error) {
                copy(in, body);
            }
            // The real SDK reads Code, Message and RequestId from the error body into its
            // exception; only Message is kept here.
            Matcher matcher = ERROR_MESSAGE.matcher(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "HTTP " + code + " " + connection.getResponseMessage();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
