// Stand-in for EpMedia's EpVideo (VideoHandle.EpVideo, an ffmpeg-based editor): the input video and
// the edits asked for. The native editor is not part of this build (see EpEditor).
package VideoHandle;

public class EpVideo {

    private final String videoPath;
    private float clipStart;
    private float clipDuration;
    private boolean clip;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Keeps duration seconds from start (seconds). */
    public EpVideo clip(float start, float duration) {
        this.clip = true;
        this.clipStart = start;
        this.clipDuration = duration;
        return this;
    }

    String getVideoPath() {
        return videoPath;
    }
}
