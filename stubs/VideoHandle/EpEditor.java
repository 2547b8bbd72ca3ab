// Stand-in for EpMedia's EpEditor (VideoHandle.EpEditor): plain stand-in. The editor runs native
// ffmpeg, which this build does not have, so every edit reports onFailure to its listener and writes
// no file.
package VideoHandle;

import android.util.Log;

public class EpEditor {

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener onEditorListener) {
        Log.w("EpEditor", "no native video editor in this build: " + epVideo.getVideoPath() + " -> " + outputOption.outPath);
        if (onEditorListener != null) {
            onEditorListener.onFailure();
        }
    }
}
