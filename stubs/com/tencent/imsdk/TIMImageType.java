// Stand-in for the Tencent IM SDK enum com.tencent.imsdk.TIMImageType.
package com.tencent.imsdk;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
