// Stand-in for Tencent COS SDK's CosXmlResult (com.tencent.cos.xml.model): the stored object's URL.
package com.tencent.cos.xml.model;

public class CosXmlResult {

    public String accessUrl;
}
