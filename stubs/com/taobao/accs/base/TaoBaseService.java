// Stand-in for the ACCS channel of the Aliyun mobile push SDK (com.taobao.accs): only the
// connection state that the push receiver reads.
package com.taobao.accs.base;

import java.io.Serializable;

public abstract class TaoBaseService {

    public static class ConnectInfo implements Serializable {
        public boolean connected;
    }
}
