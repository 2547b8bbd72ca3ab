// Stand-in for uCrop's fragment callback (com.yalantis.ucrop.UCropFragmentCallback, fork with
// UCropFragment): the host of a UCropFragment gets the loading state and the crop result.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    /** True while the fragment reads or writes the image. */
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
