// Stand-in for Tencent COS SDK's TransferManager (com.tencent.cos.xml.transfer): starts uploads through a CosXmlService.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.CosXmlRequest;

public class TransferManager {

    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /** uploadId resumes a multipart upload; every upload here is one PUT, so it is not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(cosXmlService, new CosXmlRequest(bucket, cosPath, srcPath));
        new Thread(task::run, "COSXMLUploadTask").start();
        return task;
    }
}
