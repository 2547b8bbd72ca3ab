/*
 * Checks rules under the paid-task flow in four independent tests: reading a hand-in form
 * template, filtering and sorting the task list, keeping a draft together with the once-per-person
 * limit, and refusing hand-ins. Each test seeds its tasks through the server.tasks property with a
 * nanoTime suffix on the ids, logs in its own user through TaskUser, and then drives the screens.
 * TaskJobTest's task builders, screenshots and find are reused. Popups are answered through the
 * dialog shown last, so choose must follow the tap that opens one.
 */
package com.mirivel.wowo.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.SubmitTaskBean;
import com.mirivel.wowo.bean.SubmitTaskData;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.Md5Util;
import com.mirivel.wowo.view.task.SingTaskListActivity;
import com.mirivel.wowo.view.task.SubmitTaskActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;
import com.mirivel.wowo.view.task.TaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.mirivel.wowo.task.Screens.idle;
import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.rows;
import static com.mirivel.wowo.task.Screens.tap;
import static com.mirivel.wowo.task.Screens.texts;
import static com.mirivel.wowo.task.TaskJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the paid-task jobs rest on: list filters and sorting, the task's limits, drafts, refused hand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    /**
     * Returns the first text of each row once at least n rows show; in these lists that text is
     * the task name, as the asserts expect.
     */
    static List<String> names(Activity list, int n) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list, n)) names.add(row.get(0));
        return names;
    }

    /**
     * Clicks an item of the popup opened last, then waits 1.5 s for the list to reload with that
     * choice.
     */
    static void choose(int item) {
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle(1500);
    }

    /** A hand-in form item with no title is read like the others, and the items after it are kept. */
    @Test
    public void untitledFormItemKeepsTheItemsAfterIt() throws Exception {
        // The first item has no title; both items must still be read, with the missing title
        // becoming an empty string.
        SubmitTaskData form = new SubmitTaskData().jsonSubmit(new org.json.JSONArray(
                "[{\"widgetType\":\"4\",\"require\":\"上传截图\"},{\"title\":\"昵称\",\"widgetType\":\"0\",\"require\":\"填写昵称\"}]"));
        // The getters are copied into ArrayLists so they compare equal to List.of by content.
        assertEquals(List.of("4", "0"), new ArrayList<>(form.getWidgetType()));
        assertEquals(List.of("", "昵称"), new ArrayList<>(form.getTitle()));
    }

    /** The category popup filters by task type (its first row: all types); the order popup sorts; both are kept together. */
    @Test
    public void listFiltersAndSorts() {
        // Three tasks with distinct prices and ages: x1 is 120, type 3, 3 s old, check cycle 5; x2
        // is 300, type 0 from the builder, 1 s old, cycle 1; x3 is 60, type 3, 2 s old, cycle 3.
        long now = System.currentTimeMillis();
        String n = String.valueOf(System.nanoTime());
        JSONArray tasks = new JSONArray();
        tasks.add(TaskJobTest.task("x1" + n, "外卖评价", 120, now - 3000, "[]", 0).fluentPut("taskType", "3").fluentPut("checkCycle", "5"));
        tasks.add(TaskJobTest.task("x2" + n, "应用注册", 300, now - 1000, "[]", 0).fluentPut("checkCycle", "1"));
        tasks.add(TaskJobTest.task("x3" + n, "问卷调查", 60, now - 2000, "[]", 0).fluentPut("taskType", "3").fluentPut("checkCycle", "3"));
        System.setProperty("server.tasks", tasks.toJSONString());
        TaskUser.login("挑任务的人");
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        idle(1500);
        // Before any choice, the rows follow the order in which the tasks were set.
        assertEquals(List.of("外卖评价", "应用注册", "问卷调查"), names(list, 3));

        tap(list, R.id.list_rl);
        // By price this gives 300, 120, 60.
        choose(R.id.select_item3_ll); // highest price first
        assertEquals(List.of("应用注册", "外卖评价", "问卷调查"), names(list, 3));
        tap(list, R.id.list_rl);
        // By age this gives 1 s, 2 s, 3 s old.
        choose(R.id.select_item2_ll); // newest first
        assertEquals(List.of("应用注册", "问卷调查", "外卖评价"), names(list, 3));

        idle(500);
        tap(list, R.id.class_rl);
        choose(R.id.select_item2_ll); // type 3 only, still newest first
        // Type 3 keeps x3 and x1, and the newest-first order chosen before still holds: x3 (2 s
        // old) before x1 (3 s old).
        assertEquals(List.of("问卷调查", "外卖评价"), names(list, 2));
        idle(500);
        tap(list, R.id.class_rl);
        choose(R.id.select_item1_ll); // all types again
        // With all types back, the three tasks are still newest first, so the sort survived both
        // filter changes.
        assertEquals(List.of("应用注册", "问卷调查", "外卖评价"), names(list, 3));
    }

    /** An unfinished hand-in is kept as a draft and comes back; a once-per-person task cannot be started again. */
    @Test
    public void draftIsKeptAndLimitHolds() {
        String n = String.valueOf(System.nanoTime());
        System.setProperty("server.tasks", TaskJobTest.operatorTasks(n).toJSONString());
        TaskUser.login("存草稿的人");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Task b asks only for a nickname and no pictures, so the draft can be handed in with text
        // alone.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", "b" + n);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        idle(1500);
        // A dialog on opening is cancelled only if it is showing, so the next dialog lookup finds
        // the accept confirmation.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) Screens.tapInDialog(R.id.cancel_button);
        tap(detail, R.id.submit_fl);
        Screens.tapInDialog(R.id.confirm_button);
        idle(1000);

        // the form is left half done
        Intent form = shadowOf(detail).getNextStartedActivity();
        // The form is built from the started intent through a controller, so its lifecycle can be
        // driven: recreate, pause and resume, then destroy.
        ActivityController<SubmitTaskActivity> first = Robolectric.buildActivity(SubmitTaskActivity.class, form).setup();
        first.recreate(); // e.g. turned; then typed into, left for the picker and back: the text stays
        find(first.get().findViewById(R.id.activity_task_submit_linear), EditText.class).setText("草稿里的昵称");
        // A pause and resume, as when the picker opens and returns, must keep the typed text.
        first.pause().resume();
        assertEquals("草稿里的昵称", find(first.get().findViewById(R.id.activity_task_submit_linear), EditText.class).getText().toString());
        // The first form is destroyed without being sent; the draft must outlive it.
        first.pause().stop().destroy();

        // opened again from the task, the draft is there; handed in
        tap(detail, R.id.submit_fl);
        // The task is already accepted, so no confirm dialog is answered this time; the form must
        // open with the draft filled in.
        SubmitTaskActivity again = next(detail, SubmitTaskActivity.class);
        EditText nickname = find(again.findViewById(R.id.activity_task_submit_linear), EditText.class);
        assertEquals("草稿里的昵称", nickname.getText().toString());
        tap(again, R.id.fragment_firemission_d_button);
        // Waits up to 5 s for the form to finish after the hand-in.
        Screens.idleUntil(5000, again::isFinishing);
        assertEquals("任务提交成功!", ShadowToast.getTextOfLatestToast());

        // the task again: handed in once, so it cannot be started again; its record is listed
        TaskDetailActivity later = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        idle(1500);
        // A fresh detail built from the same intent must show the once-per-person text, and its
        // accept view must not be clickable.
        assertEquals("每人限做1次", ((TextView) later.findViewById(R.id.submit_detail_tv)).getText().toString());
        assertFalse(later.findViewById(R.id.submit_fl).isClickable());
        // The history view lists this user's records of the task; the single hand-in is waiting
        // for review.
        tap(later, R.id.history_click_v);
        SingTaskListActivity history = next(later, SingTaskListActivity.class);
        assertTrue(rows(history, 1).get(0).contains("待审核"));
    }

    /** Hand-ins are refused with too few screenshots, and when a screenshot was handed in before. */
    @Test
    public void handInsRefused() throws Exception {
        String n = String.valueOf(System.nanoTime());
        System.setProperty("server.tasks", TaskJobTest.operatorTasks(n).toJSONString());
        // The screenshots are written once and used by both users, so the second user hands in
        // files with the same bytes as the first.
        ArrayList<String> shots = TaskJobTest.screenshots(2);
        // someone else handed in these two screenshots before
        TaskUser.login("先交的人");
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The first user requests task a by taskinId and then hands it in directly, with no
        // screens involved.
        HttpUtils.get().doHttpRequest(new RequestBean().setUrl(Common.getTask).addBaseParams(app).addParams("taskinId", "a" + n));
        // The MD5 of each file, joined with a comma, goes with this hand-in; the second user's
        // hand-in of the same files repeats these values.
        String md5s = Md5Util.getFileMD5String(new File(shots.get(0))) + "," + Md5Util.getFileMD5String(new File(shots.get(1)));
        // The content is a JSON array of a nickname item and a screenshot item that names two
        // paths.
        String content = "[" + new SubmitTaskBean("昵称", "0", "先交的人") + "," + new SubmitTaskBean("截图", "4", "task/1/x.jpeg,task/1/y.jpeg") + "]";
        HttpUtils.get().doHttpRequest(RequestManage.newSubmitTaskReq(app, "a" + n, content, md5s, ""));

        // The second user goes through the screens for the same task a, which asks for 2 pictures.
        TaskUser.login("后交的人");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(app, TaskDetailActivity.class).putExtra("task_id", "a" + n)).setup().get();
        idle(1500);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) Screens.tapInDialog(R.id.cancel_button);
        tap(detail, R.id.submit_fl);
        Screens.tapInDialog(R.id.confirm_button);
        idle(1000);
        SubmitTaskActivity submit = next(detail, SubmitTaskActivity.class);
        find(submit.findViewById(R.id.activity_task_submit_linear), EditText.class).setText("后交的人");
        GridView grid = find(submit.findViewById(R.id.activity_task_submit_linear), GridView.class);

        // one screenshot of two
        grid.performItemClick(null, 0, 0);
        // Grid position 0 opened the picker, and only the first screenshot is returned.
        Intent picker = shadowOf(submit).getNextStartedActivity();
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(shots.subList(0, 1))));
        tap(submit, R.id.fragment_firemission_d_button);
        // One picture out of two is refused straight away, and the toast gives the count required.
        assertEquals("您需要提交2张图片", ShadowToast.getTextOfLatestToast());

        // both, but they were handed in before: refused, and the form can be sent again
        grid.performItemClick(null, 1, 0);
        // Grid position 1 opens the picker again, and the second screenshot is returned.
        picker = shadowOf(submit).getNextStartedActivity();
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(shots.subList(1, 2))));
        tap(submit, R.id.fragment_firemission_d_button);
        // Waits up to 8 s for the refusal toast, since it comes only after the hand-in request
        // answers.
        Screens.idleUntil(8000, () -> "截图已被提交过,请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("截图已被提交过,请勿重复提交", ShadowToast.getTextOfLatestToast());
        // After the refusal the form stays open, its button text is restored and the button takes
        // taps, so the form can be sent again.
        assertFalse(submit.isFinishing());
        assertEquals("提交", ((TextView) submit.findViewById(R.id.fragment_firemission_d_text_btn)).getText().toString());
        assertTrue(submit.findViewById(R.id.fragment_firemission_d_button).isClickable());
    }
}
