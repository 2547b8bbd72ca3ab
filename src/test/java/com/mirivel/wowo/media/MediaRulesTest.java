/*
 * Tests the picker's rules under Robolectric, reusing MediaJobTest's photo writer and hand-built
 * media store. The rules cover selection numbering, folder filtering, video recording behind a
 * permission request, the preview pager's check box before and after recreation, and a video that
 * cannot be read. Each test starts from a bare host activity and reaches the screen under test
 * through Screens.next, handing any camera or permission outcome in by hand. Grid cells are read
 * through number, which reports a hidden selection badge as an empty string.
 */
package com.mirivel.wowo.media;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.mirivel.wowo.libaray.photopicker.PhotoPagerActivity;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.PhotoPickerActivity2;
import com.mirivel.wowo.task.Screens;
import com.mirivel.wowo.view.media.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.mirivel.wowo.media.MediaJobTest.photo;
import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of picking media: selection numbers, folders, recording with the camera app, a video that cannot play. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    /**
     * The holder at position must already be laid out; its number is the text of select_tv while
     * that view is visible, and otherwise an empty string.
     */
    static String number(RecyclerView grid, int position) {
        RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(position);
        TextView n = h.itemView.findViewById(R.id.select_tv);
        return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
    }

    /** Chosen photos are numbered in order, and renumbered when one is let go; a folder shows its own photos only. */
    @Test
    public void numberingAndFolders() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // Given as s, b, a, the store returns a, b, s, which appear at grid positions 1, 2 and 3.
        MediaJobTest.mediaStore(photo(shots, "s.jpg", Color.BLUE), photo(camera, "b.jpg", Color.GREEN), photo(camera, "a.jpg", Color.RED));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.builder().setPhotoCount(9).start(host);
        PhotoPickerActivity2 picker = next(host, PhotoPickerActivity2.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Picks are made in the order 3, 1, 2, so position 3 is numbered 1, position 1 is numbered
        // 2 and position 2 is numbered 3.
        tapItem(picker, 3);
        tapItem(picker, 1);
        tapItem(picker, 2);
        assertEquals(List.of("2", "3", "1"), List.of(number(grid, 1), number(grid, 2), number(grid, 3)));
        // Letting go of position 3, the first pick, moves the others up: position 1 goes from 2 to
        // 1, position 2 goes from 3 to 2, and position 3 loses its badge.
        tapItem(picker, 3);
        // Idle time lets the renumbered cells rebind before they are read.
        Screens.idle(300);
        assertEquals(List.of("1", "2", ""), List.of(number(grid, 1), number(grid, 2), number(grid, 3)));

        Screens.tap(picker, R.id.title_ll);
        // The folder list is a popup window, found as the latest one Robolectric recorded.
        PopupWindow folders = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = folders.getContentView().findViewById(R.id.recycler_view);
        Screens.idle(300);
        List<String> names = Screens.texts(list);
        // The folder entries follow the bucket names: the all-photos entry counts 3, Camera holds
        // a and b, and Screenshots holds s.
        assertEquals(List.of("所有图片  (3)", "Camera  (2)", "Screenshots  (1)"), names);
        // Child 2 is the Screenshots entry; choosing it leaves a single cell and puts the folder
        // name in the title bar.
        list.getChildAt(2).performClick();
        Screens.idle(300);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(Screens.texts(picker.findViewById(R.id.title_bar)).contains("Screenshots"));
    }

    /** Recording needs camera, microphone and storage: refused, the user is told; with them, the camera app's video is listed. */
    @Test
    public void recordingWithTheCameraApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An empty store: no photos and no videos.
        MediaJobTest.mediaStore();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.builder().start2Video(host, true, PhotoPicker.REQUEST_CODE_VIDEO);
        PhotoPickerActivity2 picker = next(host, PhotoPickerActivity2.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // With no videos, the only cell is the one that starts recording.
        assertEquals(1, grid.getAdapter().getItemCount());

        // The first tap requests permissions; denying each of the three through request code 226
        // must produce the toast that points to settings.
        tapItem(picker, 0);
        String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
        picker.onRequestPermissionsResult(226, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中允许录音、存储和相机权限", ShadowToast.getTextOfLatestToast());

        // Granting exactly the permissions that were requested lets the second tap go straight to
        // the camera app.
        shadowOf(app).grantPermissions(asked);
        Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "VideoActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(record, cameraApp);
        tapItem(picker, 0);
        record = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        Uri output = record.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's id minus one indexes the entry the picker added to files; a few bytes
        // are written so the recorded file exists and has content.
        try (FileOutputStream out = new FileOutputStream(MediaJobTest.files.get((int) ContentUris.parseId(output) - 1))) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        shadowOf(picker).receiveResult(record, Activity.RESULT_OK, null);
        Screens.idle(300);
        // The recorded video becomes the second cell.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** The preview pager opens under its title bar; a photo checked there is handed back with the others. */
    @Test
    public void previewPagerChecksPhotos() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String a = photo(dir, "pa.jpg", Color.RED).getAbsolutePath(), b = photo(dir, "pb.jpg", Color.GREEN).getAbsolutePath();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both a and b are shown, and only a is passed as already checked.
        PhotoPagerActivity.toNativeForResult(host, 1, new ArrayList<>(List.of(a, b)), new ArrayList<>(List.of(a)), 1, 9);
        PhotoPagerActivity pager = next(host, PhotoPagerActivity.class);
        assertTrue(Screens.texts(pager.findViewById(R.id.titlebar)).contains(pager.getString(R.string.__picker_title)));
        // The check label pairs the box state with the page position; ☐ 2/2 is b, still unchecked,
        // and clicking it checks b.
        Screens.clickText(pager, "☐ 2/2");
        // Going back hands over the checked photos, now a then b.
        pager.onBackPressed();
        assertEquals(List.of(a, b), shadowOf(pager).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
    }

    /** After the screen is recreated (e.g. turned), checking and unchecking a photo still shows and counts. */
    @Test
    public void previewPagerChecksAfterRecreation() throws Exception {
        String a = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), "pr.jpg", Color.RED).getAbsolutePath();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPagerActivity.toNativeForResult(host, 1, new ArrayList<>(List.of(a)), new ArrayList<>(), 0, 9);
        Intent open = shadowOf(host).getNextStartedActivity();
        Bundle state = new Bundle();
        // State is saved from a first instance, which is then torn down.
        Robolectric.buildActivity(PhotoPagerActivity.class, open).setup().saveInstanceState(state).pause().stop().destroy();
        // The bundle is written to a Parcel and read back, so only what survives parcelling
        // reaches the new instance, as after the process is killed.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The new instance is built from the same intent together with the parcelled state.
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, open).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        // The labels prove that the box flips each time: it checks from ☐ and then unchecks from
        // ☑.
        Screens.clickText(pager, "☐ 1/1");
        Screens.clickText(pager, "☑ 1/1");
        pager.onBackPressed();
        // Nothing stays checked, so the returned list is empty.
        assertEquals(List.of(), shadowOf(pager).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
    }

    /** A video the player cannot open ends in its error state; it does not play. */
    @Test
    public void unplayableVideoFailsPlainly() throws Exception {
        File broken = File.createTempFile("broken", ".mp4");
        // Three arbitrary bytes do not form a playable video.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity.toNative(host, broken.getAbsolutePath(), null);
        VideoPlayActivity play = next(host, VideoPlayActivity.class);
        JCVideoPlayerStandard player = play.findViewById(R.id.jcv_view);
        // Idles up to 2 s for the error state; the return value is ignored because the assertion
        // below checks the same condition.
        Screens.idleUntil(2000, () -> player.currentState == JCVideoPlayer.CURRENT_STATE_ERROR);
        assertEquals(JCVideoPlayer.CURRENT_STATE_ERROR, player.currentState);
    }
}
