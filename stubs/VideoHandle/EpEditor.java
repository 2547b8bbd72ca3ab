// Stand-in for EpMedia's EpEditor (VideoHandle.EpEditor): the edits are done by mp4parser instead of
// native ffmpeg, and only clipping of MP4 files. exec keeps EpVideo.clip(start, duration) of the input
// MP4 and writes it to the output path on a worker thread, from which the listener hears the progress
// and then onSuccess, or onFailure where the input cannot be read or the output not written. A track
// with sync samples (video) is cut from the last sync sample at or before start.
package VideoHandle;

import android.util.Log;

import org.mp4parser.muxer.FileRandomAccessSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class EpEditor {

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener onEditorListener) {
        new Thread(() -> {
            try {
                clip(epVideo, outputOption.outPath, onEditorListener);
            } catch (IOException | RuntimeException e) {
                Log.w("EpEditor", "cannot clip " + epVideo.getVideoPath() + " -> " + outputOption.outPath, e);
                onEditorListener.onFailure();
                return;
            }
            onEditorListener.onSuccess();
        }, "EpEditor").start();
    }

    private static void clip(EpVideo epVideo, String outPath, OnEditorListener listener) throws IOException {
        try (FileInputStream in = new FileInputStream(epVideo.getVideoPath());
             FileRandomAccessSourceImpl source = new FileRandomAccessSourceImpl(new RandomAccessFile(epVideo.getVideoPath(), "r"))) {
            Movie movie = MovieCreator.build(in.getChannel(), source, epVideo.getVideoPath());
            List<Track> tracks = movie.getTracks();
            double start = epVideo.clipStart;
            double end = epVideo.clipStart + epVideo.clipDuration;
            for (Track track : tracks) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    start = syncTimeAtOrBefore(track, sync, start);
                    break;
                }
            }
            movie.setTracks(new ArrayList<>());
            for (Track track : tracks) {
                // samples that begin within [start, end)
                double timescale = track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                int from = durations.length, to = durations.length;
                long time = 0;
                for (int i = 0; i < durations.length; i++) {
                    if (from == durations.length && time / timescale >= start) from = i;
                    if (time / timescale >= end) {
                        to = i;
                        break;
                    }
                    time += durations[i];
                }
                movie.addTrack(new ClippedTrack(track, from, to));
                listener.onProgress(0.5f * movie.getTracks().size() / tracks.size());
            }
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
            listener.onProgress(1f);
        }
    }

    /** The time (seconds) of the last sync sample that begins at or before the given time. */
    private static double syncTimeAtOrBefore(Track track, long[] syncSamples, double seconds) {
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        double found = 0;
        long time = 0;
        int next = 0;
        for (int i = 0; i < durations.length && next < syncSamples.length && time / timescale <= seconds; i++) {
            // sync sample numbers start at 1
            if (syncSamples[next] == i + 1) {
                found = time / timescale;
                next++;
            }
            time += durations[i];
        }
        return found;
    }
}
