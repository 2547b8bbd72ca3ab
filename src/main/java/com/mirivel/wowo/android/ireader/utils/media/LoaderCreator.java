/*
 * Maps a loader id to a CursorLoader for local book files: id ALL_BOOK_FILE yields a
 * LocalFileLoader, and any other id raises IllegalArgumentException.
 */
package com.mirivel.wowo.android.ireader.utils.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

public class LoaderCreator {

  public static final int ALL_BOOK_FILE = 1;

  public static CursorLoader create(Context context, int id, Bundle args) {
    CursorLoader mLoader = null;
    switch (id) {
      case ALL_BOOK_FILE:
        mLoader = new LocalFileLoader(context);
        break;
    }
    // Example: id 2 matches no case, so mLoader stays null and the call throws here.
    if (mLoader == null) {
      throw new IllegalArgumentException("The id of Loader is invalid!");
    }
    return mLoader;
  }
}
