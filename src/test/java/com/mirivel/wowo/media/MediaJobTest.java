/*
 * Exercises the photo picker, camera capture, avatar and 1:1 crops, preview and video trim under
 * Robolectric against a hand-built media store. mediaStore registers a content provider under the
 * media authority that serves the shared files list as image rows. The last-added file comes
 * first. Whenever the app inserts a row or asks for a scan, the provider appends to the list and
 * returns an id that is a one-based index into it. The test writes into files.get(id - 1) what the
 * camera app would write, then hands each result back to the waiting screen by hand. WaitingSleep
 * makes SystemClock.sleep block in real time.
 */
package com.mirivel.wowo.media;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.clipview.ClipImageActivity;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.PhotoPickerActivity2;
import com.mirivel.wowo.task.Screens;
import com.mirivel.wowo.view.media.PhotoEditSelectActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.edit.ImageCropActivity;
import com.mirivel.wowo.view.media.VideoCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.MemoryDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.tap;
import static com.mirivel.wowo.task.Screens.tapItem;
import static com.mirivel.wowo.task.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick photos from the device's media store, take a photo, crop an avatar and a chosen photo, preview; trim a video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaJobTest.WaitingSleep.class)
public class MediaJobTest {

    /**
     * SystemClock.sleep waits as on a phone (Robolectric's only moves its clock on): the trim screen's
     * progress timer paces itself with it and would else flood the main looper.
     */
    @Implements(SystemClock.class)
    public static class WaitingSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so the flag is set again
                // for the code above to see.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Writes a 64×48 JPEG filled with one colour into dir and creates the folder if it is missing;
     * a 1:1 crop of it keeps the side of 48.
     */
    static File photo(File dir, String name, int color) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * The device's media store (provider "media" of Robolectric's content resolver) holds these
     * photos, newest first, and no videos; the files it is asked to scan or given are added. (Robolectric's own
     * fake store has no scanner, and refuses the file paths this target-28 app may still give.)
     */
    static final List<File> files = new ArrayList<>();

    /**
     * files is cleared first, so each call starts a fresh store that lists exactly the given
     * photos plus whatever the app adds later.
     */
    static void mediaStore(File... photos) {
        files.clear();
        files.addAll(Arrays.asList(photos));
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // Video queries always get the expected columns with no rows.
                if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                    return new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DURATION, "date_added"});
                }
                // Any URI other than the two store tables yields null rather than a cursor.
                if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) return null;
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        "bucket_id", "bucket_display_name", "date_added"});
                // Rows run from the last file to the first, with date_added equal to the index, so
                // later-added files come first; for mediaStore(c, b, a) the rows are a (id 3), b
                // (id 2), c (id 1).
                for (int i = files.size() - 1; i >= 0; i--) {
                    File dir = files.get(i).getParentFile();
                    // bucket_id is the hash of the parent folder's path and bucket_display_name is
                    // that folder's name, which lets the picker group photos by folder; each id is
                    // the index plus one.
                    c.addRow(new Object[]{i + 1, files.get(i).getAbsolutePath(), String.valueOf(dir.getAbsolutePath().hashCode()), dir.getName(), i});
                }
                return c;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                // Only scan_file is handled: the scanned path joins files, and the returned id is
                // the new size, so the file sits at files.get(id - 1).
                if (!"scan_file".equals(method)) return null;
                files.add(new File(arg));
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
                return out;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // An insert adds the file named in its DATA value and returns id files.size(); the
                // capture step in the test writes the photo into that same entry.
                files.add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
                return ContentUris.withAppendedId(uri, files.size());
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // The provider is attached with only its authority set, then registered with the shadow
        // content resolver so the app's queries reach it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    @Test
    public void pickTakeCropPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions to read storage, use the camera and write files are granted up front, so
        // no permission request interrupts the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        File a = photo(camera, "a.jpg", Color.RED), b = photo(camera, "b.jpg", Color.GREEN), c = photo(shots, "c.jpg", Color.BLUE);
        // Given in the order c, b, a, the grid shows the camera cell and then a, b and c at
        // positions 1 to 3.
        mediaStore(c, b, a);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // the picker lists all photos (after the camera cell)
        PhotoPicker.builder().setPhotoCount(2).setShowCamera(true).start(host);
        PhotoPickerActivity2 picker = next(host, PhotoPickerActivity2.class);
        assertTrue(texts(picker.findViewById(R.id.title_bar)).contains("所有图片"));
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Four cells: the camera cell plus the three photos.
        assertEquals(4, grid.getAdapter().getItemCount());

        // nothing chosen yet; then two chosen, a third is over the limit
        tap(picker, R.id.tv_right);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Taps on positions 1 and 3 choose a and c; the tap on 2 (b) would be a third pick beyond
        // setPhotoCount(2), so it is refused with the limit toast.
        tapItem(picker, 1);
        tapItem(picker, 3);
        tapItem(picker, 2);
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());

        // preview the chosen ones
        tap(picker, R.id.preview_tv);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), preview.getComponent().getClassName());
        // Preview paths follow the order of selection, a then c.
        assertEquals(Arrays.asList(a.getAbsolutePath(), c.getAbsolutePath()), Arrays.asList(preview.getStringArrayExtra(PhotoShowActivity.INTENT_IMG_URLS_ARR)));

        // take a photo with the camera app: it shows first in the grid
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A resolvable camera activity is registered for ACTION_IMAGE_CAPTURE so the camera cell
        // can start it; its package and class names are only labels.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "CameraActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, cameraApp);
        tapItem(picker, 0);
        // The capture intent carries the store URI the picker obtained for the photo it expects
        // back.
        capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI's id minus one indexes the entry that the insert or scan added to files, and a
        // 32×32 JPEG is written there as the camera app would write it.
        try (OutputStream out = new FileOutputStream(files.get((int) ContentUris.parseId(output) - 1))) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric does not deliver results between activities by itself, so RESULT_OK is
        // handed to the picker directly.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        Screens.idle(300);
        // Five cells: the new photo joins the three earlier ones after the camera cell.
        assertEquals(5, grid.getAdapter().getItemCount());

        // done: the two chosen photos go back to the caller
        tap(picker, R.id.tv_right);
        // The capture did not change the selection, so the result holds only a and c.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a.getAbsolutePath(), c.getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));

        // an avatar: a tapped photo opens the crop, whose square comes back as the one path
        PhotoPickUtils.startPick4Avatar(host);
        PhotoPickerActivity2 avatar = next(host, PhotoPickerActivity2.class);
        // Position 2 in the avatar picker is b, and here a tap opens the clip screen.
        tapItem(avatar, 2);
        ClipImageActivity clip = next(avatar, ClipImageActivity.class);
        Screens.clickText(clip, "确定");
        // The clip screen's result intent is handed to the picker under the intent the picker used
        // to start it; this is the only way the cropped path reaches the picker's own result.
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        ArrayList<String> cropped = shadowOf(avatar).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        assertEquals(1, cropped.size());
        // One non-empty file shows that the square was actually written.
        assertTrue(new File(cropped.get(0)).length() > 0);

        // a chosen photo is cropped to 1:1 on the edit screen and comes back square
        PhotoEditSelectActivity.toNative(host, new ArrayList<>(Arrays.asList(ExtMedia.genImageExt(a.getAbsolutePath()))), 0, 7);
        PhotoEditSelectActivity edit = next(host, PhotoEditSelectActivity.class);
        tap(edit, R.id.crop_iv);
        ImageCropActivity crop = next(edit, ImageCropActivity.class);
        ((View) Screens.withText(crop.getWindow().getDecorView(), "1:1").getParent()).performClick();
        tap(crop, R.id.done_tv);
        // The crop screen finishes by itself after saving; the test idles up to 5 s for that, and
        // the assertion fails if it never happens.
        assertTrue(Screens.idleUntil(5000, crop::isFinishing));
        // Only the crop's result code is relayed, with no data.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, shadowOf(crop).getResultCode(), null);
        tap(edit, R.id.next_tv);
        Bitmap square = BitmapFactory.decodeFile(PhotoEditSelectActivity.getResult(shadowOf(edit).getResultIntent()).get(0).getPath());
        // Cropped 1:1, the 64×48 photo keeps its shorter side: 48×48.
        assertEquals(48, square.getWidth());
        assertEquals(48, square.getHeight());

        // a picked video passes the trim screen: kept whole, it comes back with its length, size and cover
        File movie = new File(camera, "clip.mp4");
        // 8 s of AAC: 125 ADTS frames (16 kHz mono, 1024 samples each) with a two-byte body
        byte[] adts = new byte[125 * 9];
        // The same header is copied at every 9-byte step, and each body stays zero from when the
        // array was created.
        for (int i = 0; i < adts.length; i += 9) System.arraycopy(new byte[]{-1, -15, 0x60, 0x40, 0x01, 0x3F, -4}, 0, adts, i, 7);
        try (FileOutputStream out = new FileOutputStream(movie)) {
            // mp4parser wraps the raw AAC stream in an MP4 container, which is later read back
            // with MovieCreator.
            new DefaultMp4Builder().build(new Movie(Arrays.asList(new AACTrackImpl(new MemoryDataSourceImpl(adts))))).writeContainer(out.getChannel());
        }
        // Robolectric's retriever reads no real media, so the duration, width and height are
        // registered for the path; the result is checked against these values.
        ShadowMediaMetadataRetriever.addMetadata(movie.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(movie.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(movie.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // The cover path given here, photo a, is expected back as the video's cover.
        VideoCropActivity.toNative4Result(host, movie.getAbsolutePath(), a.getAbsolutePath(), 7);
        VideoCropActivity trim = next(host, VideoCropActivity.class);
        tap(trim, R.id.done_tv);
        // Done without moving the handles keeps the whole clip; the test idles up to 20 s until
        // the screen finishes.
        assertTrue(Screens.idleUntil(20000, trim::isFinishing));
        ExtMedia video = VideoCropActivity.getResultVideo(shadowOf(trim).getResultIntent());
        // The returned path equals the input path when nothing is trimmed.
        assertEquals(Arrays.asList(movie.getAbsolutePath(), 8000L, 640, 360, a.getAbsolutePath()),
                Arrays.asList(video.getPath(), video.getLength(), video.getWidth(), video.getHeight(), video.getCoverPath()));

        // the right handle dragged to the middle: the first 6 s come back as a new file of that length
        VideoCropActivity.toNative4Result(host, movie.getAbsolutePath(), a.getAbsolutePath(), 7);
        trim = next(host, VideoCropActivity.class);
        View right = trim.findViewById(R.id.handler_right);
        float from = right.getX();
        // DOWN and UP are sent at the same x, so the handle moves without any intermediate MOVE
        // event.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x is in the handle's own coordinates: half the parent's width, minus the handle's
            // left edge, plus half the handle's width; y is 1.
            right.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ((View) right.getParent()).getWidth() / 2f - right.getX() + right.getWidth() / 2f, 1, 0));
            // the handle is laid out where it was dragged before it is let go
            assertTrue(Screens.idleUntil(20000, () -> right.getX() != from));
        }
        assertEquals("00:06", ((TextView) trim.findViewById(R.id.end_time_tv)).getText().toString());
        // a clip cancelled from its progress box brings nothing back; done again clips
        trim.findViewById(R.id.done_tv).performClick();
        ShadowDialog.getLatestDialog().cancel();
        assertFalse(Screens.idleUntil(5000, trim::isFinishing));
        tap(trim, R.id.done_tv);
        assertTrue(Screens.idleUntil(20000, trim::isFinishing));
        Track kept = MovieCreator.build(VideoCropActivity.getResult(shadowOf(trim).getResultIntent())).getTracks().get(0);
        // Duration in timescale units, times 1000 and divided by the timescale, gives
        // milliseconds; the 64 ms tolerance is one frame of 1024 samples at 16 kHz, so 6000 ms
        // give or take one frame passes.
        assertEquals(6000, kept.getDuration() * 1000 / kept.getTrackMetaData().getTimescale(), 64);
    }
}
