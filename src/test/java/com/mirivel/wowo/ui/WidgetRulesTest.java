/*
 * Tests shared widgets one rule at a time. The photo picker's permission flow is driven by
 * delivering permission results straight to the activity and by setting Robolectric's grant and
 * explanation flags. Permissions granted during the test stay granted for later pickers in it.
 * Other tests cover text emptiness, the confirm dialog's two handlers, the tab indicator kept in
 * step with its pager, and the sectioned poster adapter's positions and grid spans before and
 * after its data is replaced.
 */
package com.mirivel.wowo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.poster.adapter.PosterLibraryAdapter;
import com.mirivel.wowo.android.poster.bean.PosterLibraryBean;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.PhotoPickerActivity2;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.mirivel.wowo.task.Screens;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.task.MyTaskTabActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the shared widgets the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * Each call starts a new picker from the host and returns the activity that was started.
     */
    static PhotoPickerActivity2 picker(Activity host) {
        PhotoPicker.builder().start(host);
        return Screens.next(host, PhotoPickerActivity2.class);
    }

    /** EasyPermission: asks when not granted; a denial, a grant, and a refused explanation reach the screen. */
    @Test
    public void permissionBranches() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // not granted: asked for, and the user denies: the picker says so and closes on OK
        PhotoPickerActivity2 denied = picker(host);
        // The picker asked for the storage read permission and nothing else.
        assertEquals(Arrays.asList(read), Arrays.asList(shadowOf(denied).getLastRequestedPermission().requestedPermissions));
        // Robolectric delivers no permission result, so the test hands one in; request code 217 is
        // used again for the grant below.
        denied.onRequestPermissionsResult(217, new String[]{read}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请在设置中允许存储权限"));
        Screens.tapInDialog(R.id.confirm_button);
        // Confirming the denial dialog closes the picker.
        assertTrue(denied.isFinishing());

        // an explanation is due: the user cancels it, which counts as a denial, and nothing is asked
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        PhotoPickerActivity2 explained = picker(host);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要存储权限，请允许"));
        // No request has been made yet, because the explanation came first.
        assertEquals(null, shadowOf(explained).getLastRequestedPermission());
        Screens.tapInDialog(R.id.cancel_button);
        // Cancelling the explanation leads to the same dialog as a denial.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请在设置中允许存储权限"));

        // granted when asked: the picker loads; granted beforehand: it loads without asking
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        PhotoPickerActivity2 granted = picker(host);
        // Granted before the result is delivered, so any check the picker makes finds the
        // permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
        granted.onRequestPermissionsResult(217, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Gives the picker time to load its images.
        Screens.idle(500);
        assertFalse(granted.isFinishing());
        assertTrue(Screens.texts(granted.findViewById(R.id.title_bar)).contains("所有图片"));
        // A further picker, opened with the permission now held, asks for nothing.
        assertEquals(null, shadowOf(picker(host)).getLastRequestedPermission());
    }

    @Test
    public void textUtilEmptiness() {
        // Only null and the empty string count as empty.
        assertTrue(TextUtil.isEmpty(null));
        assertTrue(TextUtil.isEmpty(""));
        // Whitespace and "0" are not empty.
        assertFalse(TextUtil.isEmpty(" "));
        assertFalse(TextUtil.isEmpty("0"));
    }

    /** A confirm dialog shows its texts; each button reaches its own handler. */
    @Test
    public void confirmDialogButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pressed = new ArrayList<>();
        // Each handler records its button and dismisses the dialog itself.
        DialogFactory.OnConfirmEvent event = new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                pressed.add("confirm");
                dialog.dismiss();
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                pressed.add("cancel");
                dialog.dismiss();
            }
        };
        DialogFactory.createConfirmDialog(activity, "提示", "确定要开始任务吗?", event).show();
        List<String> texts = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("提示") && texts.contains("确定要开始任务吗?"));
        Screens.tapInDialog(R.id.cancel_button);
        // The cancel handler dismissed the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new dialog is shown, since the first one was dismissed.
        DialogFactory.createConfirmDialog(activity, "提示", "确定要开始任务吗?", event).show();
        Screens.tapInDialog(R.id.confirm_button);
        // Cancel and then confirm, one each, so each button reached its own handler exactly once.
        assertEquals(Arrays.asList("cancel", "confirm"), pressed);
    }

    /** The tab indicator follows the pager, and a tapped tab moves the pager. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabIndicatorFollowsPages() {
        // The tab screen needs a signed-up user.
        Accounts.signUp("看任务的人", "pw123456");
        MyTaskTabActivity tabs = Robolectric.buildActivity(MyTaskTabActivity.class).setup().get();
        Screens.idle(500);
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        CommonNavigator navigator = (CommonNavigator) ((MagicIndicator) tabs.findViewById(R.id.tab_indicator)).getNavigator();
        // Switching without animation, so the short idle is enough for the indicator to follow.
        pager.setCurrentItem(2, false);
        Screens.idle(300);
        for (int i = 0; i < 4; i++) {
            TextView title = (TextView) navigator.getTitleContainer().getChildAt(i);
            // Only the selected tab, 2, is dark and fake-bold; the other three are grey and not
            // bold.
            assertEquals("tab " + i, i == 2 ? 0xff2C2D25 : 0xff8F8E8E, title.getCurrentTextColor());
            assertEquals("tab " + i, i == 2, title.getPaint().isFakeBoldText());
        }
        // Tapping a title moves the pager, and the colours of tabs 2 and 3 swap.
        navigator.getTitleContainer().getChildAt(3).performClick();
        Screens.idle(500);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(0xff2C2D25, ((TextView) navigator.getTitleContainer().getChildAt(3)).getCurrentTextColor());
        assertEquals(0xff8F8E8E, ((TextView) navigator.getTitleContainer().getChildAt(2)).getCurrentTextColor());
    }

    /**
     * Builds one section named name, with posters entries name+0 … name+(posters-1); for example
     * ("节日", 2) gives "节日0" and "节日1".
     */
    static PosterLibraryBean section(String name, int posters) {
        PosterLibraryBean b = new PosterLibraryBean();
        b.setClassify(name);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < posters; i++) list.add(name + i);
        b.setPosters(list);
        return b;
    }

    /** Sectioned adapter: a header starts each section; headers span the whole grid row; counts follow the data. */
    @Test
    public void sectionedAdapterPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PosterLibraryAdapter adapter = new PosterLibraryAdapter(activity, Glide.with(activity),
                Arrays.asList(section("节日", 2), section("校园", 3)));
        // Each section counts one header and then its posters: (1+2) + (1+3) = 7.
        assertEquals(7, adapter.getItemCount());
        List<Integer> headers = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) if (adapter.isSectionHeaderPosition(p)) headers.add(p);
        // Headers sit at 0 and at 0 + 1 + 2 = 3.
        assertEquals(Arrays.asList(0, 3), headers);
        // The last item, 6, is a poster, so the sections have no footers.
        assertFalse(adapter.isSectionFooterPosition(6));
        // Position 7 is past the end and is not a header.
        assertFalse(adapter.isSectionHeaderPosition(7));

        GridLayoutManager grid = new GridLayoutManager(activity, 4);
        SectionedSpanSizeLookup spans = new SectionedSpanSizeLookup(adapter, grid);
        // On a grid of four spans, a header fills the row and a poster takes one span.
        assertEquals(4, spans.getSpanSize(3));
        assertEquals(1, spans.getSpanSize(4));

        // the data changes without a notify: the count and headers follow it
        adapter.setData(Arrays.asList(section("毕业", 1), section("节日", 2), section("校园", 3)));
        // After replacing the data, the count is (1+1) + (1+2) + (1+3) = 9, with headers at 0, 2
        // and 5.
        assertEquals(9, adapter.getItemCount());
        assertTrue(adapter.isSectionHeaderPosition(2) && adapter.isSectionHeaderPosition(5));
        assertFalse(adapter.isSectionHeaderPosition(3));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(grid);
        rv.setAdapter(adapter);
        // A recycler view attached after the change sees the new count.
        assertEquals(adapter.getItemCount(), rv.getAdapter().getItemCount());
    }
}
