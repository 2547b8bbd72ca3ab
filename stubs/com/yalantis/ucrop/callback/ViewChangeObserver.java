// Stand-in for the uCrop fork's ViewChangeObserver (com.yalantis.ucrop.callback): the host of a
// UCropFragment learns whether the image is changed from how it was loaded.
package com.yalantis.ucrop.callback;

public interface ViewChangeObserver {

    void onChange(boolean modify);
}
