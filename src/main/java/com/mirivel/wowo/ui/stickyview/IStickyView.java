/*
 * Contract for scrolling views that drive a sticky header: sticky height, first-view offset and
 * scroll callback.
 */
package com.mirivel.wowo.ui.stickyview;

import com.mirivel.wowo.view.icallback.StickyScrollCallBack;

public interface IStickyView {
    void setStickyHeight(int stickyHeight);

    int getFirstViewScrollTop();

    void setScrollCallBack(StickyScrollCallBack scrollCallBack);
}
