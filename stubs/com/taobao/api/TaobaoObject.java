// Stand-in for the Taobao TOP SDK (com.taobao.api): base of the domain objects filled from replies.
package com.taobao.api;

import java.io.Serializable;

public abstract class TaobaoObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
