/*
 * Robolectric tests of the recommend list screen, with one local server for the whole class that
 * records each form body it receives. They check the first page's titles, the refresh and page
 * requests sent, that pulling down restarts paging at page 1, that back finishes the activity, and
 * that load more stops growing the list once a page comes back empty.
 */
package com.evralix.videodownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.home.ScreenTest;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.VerticalSwipeRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stub.server.RecommendServer;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommedActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so both tests share one server and its recorded forms; each
        // test clears FORMS itself.
        StubServer.start(new File("stubs/content"));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Reads only the rows laid out as children, so it sees what is on screen, not everything the
     * adapter holds.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Sends a drag from y 10 down to 600 in 40-pixel steps, all with one timestamp; this distance
     * is enough for the layout to enter its refreshing state, which is checked right after.
     */
    private static void pullDown(VerticalSwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Nothing draws under Robolectric: end the spinner's settle animation, which starts the refresh.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected on View, hence reflection; it is invoked on the layout's
        // second child.
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
    }

    /** The titles the adapter holds, bound as the list would bind them. */
    private static List<String> adapterTitles(RecyclerView list) {
        // Creates and binds a new holder for each position, so it covers items scrolled out of
        // view or never attached, unlike titles.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsFirstPageRefreshesOnPullAndBackCloses() throws Exception {
        List<String> forms = RecommendServer.FORMS;
        forms.clear();
        // setupActivity drives the activity to resumed, and the first form recorded is its refresh
        // request.
        RecommedActivity activity = Robolectric.setupActivity(RecommedActivity.class);
        UltimateRecyclerView content = activity.findViewById(R.id.rv_recommand_content);
        assertEquals("大家都在看", ((TextView) activity.findViewById(R.id.tv_page_title)).getText().toString());
        ScreenTest.await(() -> content.mRecyclerView.getChildCount() >= 4);
        assertEquals(List.of("海边日落延时摄影", "三分钟学会番茄炒蛋", "猫咪第一次见到雪", "城市夜景航拍"),
                titles(content.mRecyclerView).subList(0, 4));
        // Form bodies are recorded as key=value pairs each followed by an ampersand, so a refresh
        // is exactly this string.
        assertEquals("action=refresh&", forms.get(0));
        // The grid's end is in sight, so it loads more until the list fills it: each page asked is in.
        RecyclerView.Adapter adapter = content.mRecyclerView.getAdapter();
        // Each page holds up to four items and there are ten in all: after the refresh and page 1
        // the list has 8, after page 2 it has 10, and min caps it there.
        ScreenTest.await(() -> adapter.getItemCount() >= 8 && adapter.getItemCount() == Math.min(10, 4 * forms.size()));

        // A refresh starts the paging again: the next load more asks page 1.
        int asked = forms.size();
        pullDown(content.mSwipeRefreshLayout);
        // Holds once a new refresh is recorded and a page-1 request follows it, showing the page
        // counter was reset instead of continuing from the last page.
        ScreenTest.await(() -> forms.lastIndexOf("action=refresh&") >= asked
                && forms.lastIndexOf("action=page&page=1&") > forms.lastIndexOf("action=refresh&"));

        activity.findViewById(R.id.btn_page_back).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's debounce for later tests
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAnEmptyPageAddsNothing() throws InterruptedException {
        List<String> forms = RecommendServer.FORMS;
        forms.clear();
        RecommedActivity activity = Robolectric.setupActivity(RecommedActivity.class);
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.rv_recommand_content)).mRecyclerView;
        // The grid's end is in sight at once, so it loads more.
        ScreenTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 8);
        // The first two requests are the refresh and then page 1, whose titles land at positions 4
        // to 7, after the first page's four.
        assertEquals(List.of("action=refresh&", "action=page&page=1&"), forms.subList(0, 2));
        assertEquals(List.of("街头篮球精彩集锦", "手工木勺制作全过程", "雨天窗边的白噪音", "小狗学会握手了"),
                adapterTitles(list).subList(4, 8));

        // Scrolls to the last item on every poll, which triggers another load more, until page 3
        // has been asked for.
        ScreenTest.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return forms.contains("action=page&page=3&");
        });
        // Gives the empty page-3 reply time to arrive and be handled before counting; ten, that is
        // 4 + 4 + 2, means the empty page added nothing.
        Thread.sleep(300);
        ScreenTest.idle();
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
