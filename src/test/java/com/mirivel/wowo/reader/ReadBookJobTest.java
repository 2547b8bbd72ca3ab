/*
 * Robolectric tests of the reader. The first test puts a seeded three-chapter book on the shelf
 * and opens it. It turns a chapter, changes the text size and meets the locked chapter in the
 * catalogue, then finds its place in the history and again on reopening. The second test reaches
 * the same book from its station's card and from a post that names it. The third checks that a
 * book station tapped before its info is in starts nothing. books() resets the local record and
 * seeds the book list, so each test that calls it opens the book at chapter one.
 */
package com.mirivel.wowo.reader;

import android.content.Intent;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.model.local.ReadSettingManager;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.ireader.view.BookSpaceStationHomeActivity;
import com.mirivel.wowo.android.ireader.view.HistoryActivity;
import com.mirivel.wowo.android.ireader.view.MyShelfActivity;
import com.mirivel.wowo.android.ireader.widget.page.PageLoader;
import com.mirivel.wowo.android.ireader.widget.page.PageView;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.poster.Jobs;
import com.mirivel.wowo.space.Stations;
import com.mirivel.wowo.space.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReadBookJobTest {

    /** The operator's books: one of three chapters, the last one sold for 5 coins. */
    static void books() {
        BookRepository.getInstance().clearRecord(); // the app's database outlasts a test: no book starts half read
        // Chapters c341 and c342 cost 0 tin and c343 costs 5, so only the third is locked for a
        // reader with no coins. Tests use the id "b34" both to push the book to the shelf and to
        // splice a station id into this JSON.
        System.setProperty("server.books", "[{\"id\":\"b34\",\"title\":\"山中来信\",\"cover\":\"https://img.example/b34.png\",\"author\":\"林间\",\"chapters\":["
                + "{\"id\":\"c341\",\"title\":\"第一章 雨\",\"body\":\"山里下了三天的雨。\\n溪水涨了，石桥也看不见了。\",\"tin\":0},"
                + "{\"id\":\"c342\",\"title\":\"第二章 晴\",\"body\":\"第四天早上，太阳出来了。\",\"tin\":0},"
                + "{\"id\":\"c343\",\"title\":\"第三章 信\",\"body\":\"信里只有一句话。\",\"tin\":5}]}]");
    }

    static PageLoader pages(ReadActivity read) {
        // The loader behind the read page view; the tests read the page status and current chapter
        // from it.
        return ((PageView) read.findViewById(R.id.read_pv_page)).getPageLoader(null);
    }

    @Test
    public void readFromTheShelfTurnChaptersUseTheCatalogueAndSettingsThenSeeTheHistory() {
        books();
        Accounts.signUp("读书人", "read3401");
        // Puts b34 on this account's shelf through the request layer directly, so the shelf screen
        // has exactly one book when it opens.
        HttpReq.doHttpReqForObject(RequestManage.newPushMyShelReq(RuntimeEnvironment.getApplication(), "b34"), Object.class);

        MyShelfActivity shelf = Robolectric.buildActivity(MyShelfActivity.class).setup().get();
        TestSupport.idle(1500);
        assertEquals(1, Jobs.texts(Jobs.root(shelf), "藏书1本").size());
        Jobs.click(Jobs.root(shelf), "山中来信");
        // The reader is built from the intent the shelf started when the title was tapped, passed
        // through Jobs.parceled first.
        ActivityController<ReadActivity> reading = Robolectric.buildActivity(ReadActivity.class,
                Jobs.parceled(org.robolectric.Shadows.shadowOf(shelf).getNextStartedActivity())).setup();
        ReadActivity read = reading.get();
        TestSupport.idle(2000);
        PageLoader pages = pages(read);
        // STATUS_FINISH with chapter one current shows the book opened at its start, which holds
        // because books() cleared any earlier record.
        assertEquals(PageLoader.STATUS_FINISH, pages.getPageStatus());
        assertEquals("第一章 雨", pages.getCurrentTxtChapter().getTitle());

        // the menu: on to the next chapter, a bigger text
        read.findViewById(R.id.menu_progress).performClick();
        read.findViewById(R.id.next_chapter_tv).performClick();
        TestSupport.idle(1000);
        assertEquals("第二章 晴", pages.getCurrentTxtChapter().getTitle());
        int size = ReadSettingManager.getInstance().getTextSize();
        read.findViewById(R.id.menu_setting).performClick();
        read.findViewById(R.id.large_textsize_tv).performClick();
        // One tap on the large-text button raises the stored size by exactly one step, e.g. from
        // 20 to 21.
        assertEquals(size + 1, ReadSettingManager.getInstance().getTextSize());

        // the catalogue: the sold chapter stays locked, with the buy button shown
        read.findViewById(R.id.menu_category).performClick();
        Jobs.click(read.findViewById(R.id.read_iv_category), "第三章 信");
        // Chapter three costs 5 tin and this account has no coins, so jumping to it leaves the
        // page in STATUS_LOCKED, not FINISH, with the buy button visible.
        assertEquals(PageLoader.STATUS_LOCKED, pages.getPageStatus());
        assertEquals(android.view.View.VISIBLE, read.findViewById(R.id.buy_tv).getVisibility());

        // back on chapter two and leaving: the history has where I read
        pages.skipToChapter(1);
        // The history check below relies on the reader having gone through pause, stop and
        // destroy, as when the user leaves.
        reading.pause().stop().destroy();
        TestSupport.idle(1000);
        Jobs.click(Jobs.root(shelf), "阅读记录");
        HistoryActivity history = Jobs.next(shelf, HistoryActivity.class);
        assertEquals(1, Jobs.texts(Jobs.root(history), "山中来信").size());
        assertEquals(1, Jobs.texts(Jobs.root(history), "第二章 晴").size());

        // opened again, the book is where I left it
        Jobs.click(Jobs.root(shelf), "山中来信");
        ReadActivity again = Jobs.next(shelf, ReadActivity.class);
        // The reopened reader resumes at chapter two, the position it held when the first reader
        // was destroyed.
        assertEquals("第二章 晴", pages(again).getCurrentTxtChapter().getTitle());
    }

    @After
    public void closeScreens() {
        // Closes the screens each test opened, so the next test starts with none of them.
        Ui.closeAll();
    }

    /** The station the book belongs to opens as the book's station, and the book opens from its card and from a post naming it. */
    @Test
    public void openTheBookFromItsStationAndFromAPostNamingIt() {
        Accounts.signUp("读书会长", "read3402");
        SpaceStationBean s = Stations.make(Stations.unique("读书会"));
        String post = Stations.post(s, "这周读《山中来信》");
        books();
        // Splices a spaceStationId field in right after the book id, e.g. {"id":"b34","title"...}
        // becomes {"id":"b34","spaceStationId":"<station id>","title"...}. books() must run first
        // so that the property exists to be patched.
        System.setProperty("server.books", System.getProperty("server.books").replace("\"id\":\"b34\",", "\"id\":\"b34\",\"spaceStationId\":\"" + s.getId() + "\","));

        SpaceStationHomeActivity station = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        Ui.run(1500);
        // Opening the home of a station that owns a book leads on to the book station screen,
        // which the test takes as the next started activity.
        BookSpaceStationHomeActivity bookStation = Ui.next(station, BookSpaceStationHomeActivity.class);
        Ui.run(1500);
        bookStation.findViewById(R.id.book_card_parent).performClick();
        ReadActivity read = Ui.next(bookStation, ReadActivity.class);
        Ui.run(1500);
        // The book reaches the reader as a serialized CollBookBean extra under EXTRA_COLL_BOOK, so
        // its title shows which book was opened.
        assertEquals("山中来信", ((CollBookBean) read.getIntent().getSerializableExtra(ReadActivity.EXTRA_COLL_BOOK)).getTitle());
        assertEquals(PageLoader.STATUS_FINISH, pages(read).getPageStatus());

        // The post id goes in as articleId, together with the type extra the detail screen is
        // opened with for this post.
        SpaceContentDetailActivity detail = Ui.open(SpaceContentDetailActivity.class, new Intent().putExtra("articleId", post).putExtra("type", "10"));
        Ui.run(1500);
        detail.findViewById(R.id.read_book_tv).performClick();
        ReadActivity fromPost = Ui.next(detail, ReadActivity.class);
        assertEquals("山中来信", ((CollBookBean) fromPost.getIntent().getSerializableExtra(ReadActivity.EXTRA_COLL_BOOK)).getTitle());
    }

    /** A book's station whose info is not in yet: its book card and invite row wait for it. */
    @Test
    public void theBookStationTappedBeforeItsInfoIsInWaits() {
        Accounts.signUp("读书会员", "read3403");
        BookSpaceStationHomeActivity bookStation = Ui.open(BookSpaceStationHomeActivity.class, new Intent().putExtra("id", "s3403"));
        // No pause follows opening, so both taps happen before the station's info can arrive.
        bookStation.findViewById(R.id.book_card_parent).performClick();
        bookStation.findViewById(R.id.invite_ll2).performClick();
        // Null means neither tap started any activity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(bookStation).getNextStartedActivity());
    }
}
