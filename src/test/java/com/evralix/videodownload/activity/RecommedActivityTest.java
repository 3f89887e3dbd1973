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
        StubServer.start(new File("stubs/content"));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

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
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
    }

    @Test
    public void showsFirstPageLoadsMoreRefreshesOnPullAndBackCloses() throws Exception {
        List<String> forms = RecommendServer.FORMS;
        forms.clear();
        RecommedActivity activity = Robolectric.setupActivity(RecommedActivity.class);
        UltimateRecyclerView content = activity.findViewById(R.id.rv_recommand_content);
        assertEquals("大家都在看", ((TextView) activity.findViewById(R.id.tv_page_title)).getText().toString());
        ScreenTest.await(() -> content.mRecyclerView.getChildCount() == 4);
        assertEquals(List.of("海边日落延时摄影", "三分钟学会番茄炒蛋", "猫咪第一次见到雪", "城市夜景航拍"),
                titles(content.mRecyclerView));
        assertEquals("action=refresh&", forms.get(0));
        // The grid's end is in sight at once, so it asks for more: page stays 0.
        ScreenTest.await(() -> forms.contains("action=page&page=0&"));

        int asked = forms.size();
        pullDown(content.mSwipeRefreshLayout);
        ScreenTest.await(() -> !content.mSwipeRefreshLayout.isRefreshing());
        assertEquals(List.of("action=refresh&"), forms.subList(asked, forms.size()));
        assertEquals(4, content.mRecyclerView.getChildCount());

        activity.findViewById(R.id.btn_page_back).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's debounce for later tests
        assertTrue(activity.isFinishing());
    }
}
