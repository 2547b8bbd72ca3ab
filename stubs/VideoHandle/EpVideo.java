// Stand-in for EpMedia's EpVideo (VideoHandle.EpVideo): the input video and the part of it to keep,
// which EpEditor clips with mp4parser.
package VideoHandle;

public class EpVideo {

    private final String videoPath;
    float clipStart;
    float clipDuration;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Keeps duration seconds from start (seconds). */
    public EpVideo clip(float start, float duration) {
        this.clipStart = start;
        this.clipDuration = duration;
        return this;
    }

    String getVideoPath() {
        return videoPath;
    }
}
