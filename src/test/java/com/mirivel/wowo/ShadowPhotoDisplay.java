package com.mirivel.wowo;

import com.mirivel.wowo.view.media.PhotoDisplay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A plain stand-in for the phone's GPU, a device this host lacks: EGL's native half is missing,
 * and Robolectric cannot shadow EGL10 itself (it loads javax.* classes, EGL's entry point among
 * them, outside its sandbox). This shadow stands in for the EGL10 calls that PhotoDisplay makes
 * to learn the largest texture (its method that makes them) and answers as a phone's GPU usually
 * does: 4096. Registered in robolectric.properties, so every run uses it, the start included.
 */
@Implements(PhotoDisplay.class)
public class ShadowPhotoDisplay {

    @Implementation
    protected static int getGLESTextureLimitEqualAboveLollipop() {
        return 4096;
    }
}
