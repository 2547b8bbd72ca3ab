/*
 * Walks a worker through paid tasks under Robolectric, from the task home screen to the hand-in
 * record. operatorTasks and task build the operator's task JSON, which the test puts in a system
 * property along with the FAQ before it logs in. InviteJobTest and TaskRulesTest reuse these
 * builders, screenshots and find. The test reads the FAQ, opens the first task from the list and
 * accepts it, is refused once with the nickname empty, fills the nickname and two generated
 * screenshots, hands in, and checks the record under my tasks. Each step taps a view and opens the
 * started intent through Screens.next, so the steps must run in this order.
 */
package com.mirivel.wowo.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.FAQDetaActivity;
import com.mirivel.wowo.android.task.view.TaskHomeActivity;
import com.mirivel.wowo.android.task.view.TaskNoviceActivity;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.view.task.MyTaskTabActivity;
import com.mirivel.wowo.view.task.SubmitDetailActivity;
import com.mirivel.wowo.view.task.SubmitTaskActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;
import com.mirivel.wowo.view.task.TaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.mirivel.wowo.task.Screens.next;
import static com.mirivel.wowo.task.Screens.rows;
import static com.mirivel.wowo.task.Screens.tap;
import static com.mirivel.wowo.task.Screens.tapRow;
import static com.mirivel.wowo.task.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid tasks, from the task home page. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

    /** Two tasks of the operator: one asks for a nickname and two screenshots, one for a nickname. */
    static JSONArray operatorTasks(String nonce) {
        // All three tasks share one time base, and task c is made one second older than a and b.
        long now = System.currentTimeMillis();
        JSONArray form = new JSONArray();
        // JSONObject(true) keeps keys in put order. Item 0 (the nickname) is filled through an
        // EditText and item 4 (the screenshot) through a GridView in the tests; content starts
        // empty.
        form.add(new JSONObject(true).fluentPut("title", "昵称").fluentPut("widgetType", "0").fluentPut("require", "填写注册的昵称").fluentPut("content", ""));
        form.add(new JSONObject(true).fluentPut("title", "截图").fluentPut("widgetType", "4").fluentPut("require", "上传注册成功截图").fluentPut("content", ""));
        JSONArray tasks = new JSONArray();
        // Task a carries both form items and asks for 2 pictures; its price of 150 is shown as
        // ¥1.50 on the list.
        tasks.add(task("a" + nonce, "注册试用应用", 150, now, form.toJSONString(), 2));
        // form.subList(0, 1) keeps only the nickname item, printed as a one-item JSON array; tasks
        // b and c ask for no pictures.
        tasks.add(task("b" + nonce, "关注公众号", 80, now, form.subList(0, 1).toString(), 0));
        tasks.add(task("c" + nonce, "填写问卷", 50, now - 1000, form.subList(0, 1).toString(), 0));
        return tasks;
    }

    /**
     * Builds one task with fixed texts, a check cycle of 2, a count of 10 and a single step, and
     * sets endTime a week on (7 × 86,400,000 ms). Callers change fields such as taskType or
     * checkCycle by calling fluentPut on the result.
     */
    static JSONObject task(String id, String name, int price, long now, String form, int pictures) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("name", name).fluentPut("text1", "按步骤完成").fluentPut("text2", "1小时内交稿")
                .fluentPut("releasePrice", price).fluentPut("taskType", "0").fluentPut("createTime", now).fluentPut("checkCycle", "2")
                .fluentPut("compleatedTime", 1).fluentPut("count", "10").fluentPut("endTime", now + 7 * 86400000L).fluentPut("taskLimit", "0")
                .fluentPut("description", name + "的说明").fluentPut("pictureCount", pictures).fluentPut("submitConfig", form)
                .fluentPut("step", new JSONArray().fluentAdd(new JSONObject().fluentPut("description", "打开应用并注册")));
    }

    /**
     * Writes n JPEGs to temp files and returns their absolute paths in order. Each image differs
     * in width (40 + i) and colour, so the files have different bytes; TaskRulesTest hands the
     * same pair in twice and relies on that.
     */
    static ArrayList<String> screenshots(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("shot" + i, ".jpg");
            Bitmap b = Bitmap.createBitmap(40 + i, 60, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // JPEG at quality 90; try-with-resources closes the stream before the path is
                // added.
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Searches depth first, the root before its children and children in order, and returns the
     * first view of the class, or null when none is found under root.
     */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void paidTasks() throws Exception {
        // The nanosecond suffix keeps this run's task ids apart from those of other runs.
        String nonce = String.valueOf(System.nanoTime());
        // The tasks and the FAQ are set before login and before any screen is built.
        System.setProperty("server.tasks", operatorTasks(nonce).toJSONString());
        System.setProperty("server.faq", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("desc", "任务怎么做?").fluentPut("content", "按步骤完成后交稿"))
                .fluentAdd(new JSONObject().fluentPut("desc", "多久到账?").fluentPut("content", "审核通过后到账")).toJSONString());
        TaskUser.login("做任务的人");
        // READ_PHONE_STATE is granted before the home screen is built, so the whole flow below
        // runs with it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TaskHomeActivity home = Robolectric.buildActivity(TaskHomeActivity.class).setup().get();
        Screens.idle(1500);

        // the novice FAQ: the questions, and one answer
        tap(home, R.id.novice_iv);
        TaskNoviceActivity faq = next(home, TaskNoviceActivity.class);
        // The two FAQ entries must appear in the order they were set above.
        List<List<String>> questions = rows(faq, 2);
        assertTrue(questions.toString(), questions.get(0).contains("任务怎么做?") && questions.get(1).contains("多久到账?"));
        // Tapping the second question opens its detail, which must show that entry's content.
        tapRow(faq, "多久到账?");
        assertTrue(texts(next(faq, FAQDetaActivity.class).getWindow().getDecorView()).contains("审核通过后到账"));

        // browse the tasks and open the first
        tap(home, R.id.task_iv);
        TaskListActivity list = next(home, TaskListActivity.class);
        // Tasks a and b must come first and in that order; task c, one second older, is not
        // checked here.
        List<List<String>> tasks = rows(list, 2);
        assertTrue(tasks.toString(), tasks.get(0).contains("注册试用应用") && tasks.get(1).contains("关注公众号"));
        assertTrue(tasks.toString(), tasks.get(0).contains("¥1.50"));
        tapRow(list, "注册试用应用");
        TaskDetailActivity detail = next(list, TaskDetailActivity.class);
        assertTrue(texts(detail.findViewById(R.id.task_name_tv)).contains("注册试用应用"));
        // A dialog may appear when the detail opens. It is cancelled only if it is showing, so the
        // later dialog lookup finds the accept dialog.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) Screens.tapInDialog(R.id.cancel_button);

        // accept it: confirm, and the hand-in form opens with the template's fields
        tap(detail, R.id.submit_fl);
        // Accepting asks for confirmation; the idle after it lets the accept request answer before
        // the form opens.
        Screens.tapInDialog(R.id.confirm_button);
        Screens.idle(1000);
        // The form is built from the task's submitConfig, so both template titles must appear in
        // it.
        SubmitTaskActivity submit = next(detail, SubmitTaskActivity.class);
        List<String> form = texts(submit.findViewById(R.id.activity_task_submit_linear));
        assertTrue(form.toString(), form.contains("昵称") && form.contains("截图"));

        // handing in with the nickname empty is refused
        tap(submit, R.id.fragment_firemission_d_button);
        // The toast names the first empty required item, and the form stays open.
        assertEquals("请填写 昵称", ShadowToast.getTextOfLatestToast());

        // fill the nickname, pick two screenshots, hand in
        find(submit.findViewById(R.id.activity_task_submit_linear), EditText.class).setText("小明");
        GridView grid = find(submit.findViewById(R.id.activity_task_submit_linear), GridView.class);
        // Tapping grid position 0 starts the photo picker; its intent is taken and answered with
        // two generated screenshot paths, as if they had been picked.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(submit).getNextStartedActivity();
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, screenshots(2)));
        // The grid's adapter then holds both picked photos.
        assertEquals(2, grid.getAdapter().getCount());
        tap(submit, R.id.fragment_firemission_d_button);
        // Waits up to 10 s for the form to finish, which happens after a successful hand-in.
        Screens.idleUntil(10000, submit::isFinishing);
        assertEquals("任务提交成功!", ShadowToast.getTextOfLatestToast());

        // my tasks: the task is in review; its hand-in shows what was sent
        MyTaskTabActivity mine = next(submit, MyTaskTabActivity.class);
        // On success the form started my tasks, and the first record there is this task, in
        // review.
        List<List<String>> records = rows(mine, 1);
        assertTrue(records.toString(), records.get(0).contains("注册试用应用") && records.get(0).contains("审核中"));
        tapRow(mine, "注册试用应用");
        SubmitDetailActivity handedIn = next(mine, SubmitDetailActivity.class);
        // The hand-in detail shows the nickname that was sent and both screenshots in its grid.
        assertTrue(texts(handedIn.findViewById(R.id.content_ll)).contains("小明"));
        GridView shots = find(handedIn.findViewById(R.id.content_ll), GridView.class);
        assertEquals(2, shots.getAdapter().getCount());
    }
}
