// Stand-in for Tencent COS SDK's TransferConfig (com.tencent.cos.xml.transfer): the default transfer settings
// (every upload is one simple PUT).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
