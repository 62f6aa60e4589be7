// Stand-in for Tencent COS SDK's COSXMLUploadTask (com.tencent.cos.xml.transfer): one upload; its listener is called
// on a background thread, also when it is set after the upload ended.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLUploadTask {

    private final CosXmlService cosXmlService;
    private final CosXmlRequest request;
    private CosXmlResultListener listener;
    private boolean done;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlService cosXmlService, CosXmlRequest request) {
        this.cosXmlService = cosXmlService;
        this.request = request;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
            if (!done) {
                return;
            }
        }
        new Thread(() -> deliver(listener), "COSXMLUploadTask-result").start();
    }

    void run() {
        CosXmlResultListener current;
        try {
            // Every upload is one putObject call here, whatever the file size; the SDK's upload
            // task switches to a multipart upload for files above the TransferConfig threshold.
            result = cosXmlService.putObject(request);
        } catch (CosXmlClientException e) {
            clientException = e;
        } catch (CosXmlServiceException e) {
            serviceException = e;
        }
        synchronized (this) {
            done = true;
            current = listener;
        }
        if (current != null) {
            deliver(current);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }
}
