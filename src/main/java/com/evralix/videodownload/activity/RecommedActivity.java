/*
 * Shows a two-column grid of recommended items, fetched from a server with Volley one page at a
 * time. onCreate binds the views, sets up the grid with its refresh and load-more listeners, and
 * then runs a first refresh. Each request posts its form parameters, parses the reply's "data"
 * array with Gson, and updates the items list and the page counter. The handler is messaged
 * whether the request succeeds or fails; it creates the adapter on first use and then pushes the
 * current items into it. After onCreate, the page counter and the list change only in the response
 * callback.
 */
package com.evralix.videodownload.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.VerticalDividerItemDecoration;
import com.evralix.videodownload.R;
import com.evralix.videodownload.adapter.RecommendInfoAdapter;
import com.evralix.videodownload.model.RecommendItem;
import com.evralix.videodownload.request.ApiJsonRequest;
import com.evralix.videodownload.utils.AppUtils;
import com.evralix.videodownload.utils.ParamUtils;
import com.evralix.videodownload.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommedActivity extends BaseActivity {
    @BindView(R.id.rv_recommand_content)
    UltimateRecyclerView rvContent;
    @BindView(R.id.tv_page_title)
    TextView tvTitle;
    private StaggeredGridLayoutManager layoutManager;
    // 刷新消息标识
    private final int refreshMessage = 0x10086;
    // 刷新数据标识
    private final int refreshCode = 0x1990;
    // 加载数据标识
    private final int loadMoreCode = 0x1991;
    private RecommendInfoAdapter adapter;
    private List<RecommendItem> items;
    /**
     * Number of the last page appended, set to 0 by a refresh. After a refresh the next load-more
     * asks for page 1 and, if that page is not empty, sets this to 1, so the one after asks for
     * page 2.
     */
    private int page;
    /**
     * Static, so the queue is created once, lazily, from the application context, and every later
     * request and activity instance reuses it.
     */
    private static RequestQueue queue;
    /**
     * Built when the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessage) {
                // The adapter and the 4-pixel divider are made only on the first message, so
                // repeated refreshes do not stack more decorations.
                if (adapter == null) {
                    adapter = new RecommendInfoAdapter(items, RecommedActivity.this);
                    rvContent.addItemDecoration(new VerticalDividerItemDecoration.Builder(RecommedActivity.this).size(4).build());
                    rvContent.setAdapter(adapter);
                }
                // setData is needed on every message because a refresh replaces items with a new
                // list object, which the adapter would otherwise not see.
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Two-column vertical staggered grid. Pull-to-refresh asks for fresh data; reaching the end
     * asks for the next page.
     */
    private void initViews() {
        tvTitle.setText("大家都在看");
        rvContent.setHasFixedSize(false);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        rvContent.enableLoadmore();
        rvContent.setRecylerViewBackgroundColor(Color.parseColor("#ffffff"));
        rvContent.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                requestData(refreshCode);
            }
        });
        rvContent.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // 加载数据
                requestData(loadMoreCode);
            }
        });
    }

    /**
     * Only refreshCode builds refresh parameters, and its answer replaces the list and starts the
     * paging again. Any other flag, including loadMoreCode, asks for the page after the last one
     * loaded and appends its items.
     */
    private void requestData(final int flag) {
        Map<String, String> params;
        if (flag == refreshCode) {
            params = ParamUtils.buildRefreshParams();
        } else {
            // Example: with page at 0 after a refresh, this builds the parameters for page 1.
            params = ParamUtils.buildPageParams(page + 1);
        }
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        queue.add(new ApiJsonRequest(Request.Method.POST, "http://share.example/sendu.jsp",
                params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The "data" array is turned back into text so that Gson can map it to a
                        // list of RecommendItem through the TypeToken's generic type.
                        List<RecommendItem> got = AppUtils.gson.fromJson(jsonObject.optJSONArray("data").toString(),
                                new TypeToken<List<RecommendItem>>() {}.getType());
                        // A refresh always replaces the list and resets the counter. A load-more
                        // that returns no items leaves both as they are, so the next load-more
                        // asks for the same page number again.
                        if (flag == refreshCode) {
                            page = 0;
                            items = got;
                        } else if (!got.isEmpty()) {
                            page++;
                            items.addAll(got);
                        }
                        // Sent in both branches, so the grid is redrawn and its refresh or
                        // load-more state ends even when nothing changed.
                        handler.sendEmptyMessage(refreshMessage);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // The list is handed on unchanged, which ends the pull-to-refresh spinner.
                handler.sendEmptyMessage(refreshMessage);
                ToastUtils.show("网络异常，请稍后重试");
            }
        }));
    }

    /**
     * Used by onCreate for the first load; it takes the same path as pull-to-refresh.
     */
    private void refresh() {
        requestData(refreshCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_act_recommed);
        ButterKnife.bind(this);
        // The list starts empty, so the handler and adapter have a list to hold even before the
        // first response arrives.
        items = new ArrayList<>();
        initViews();
        // Runs after initViews, because the handler needs rvContent to have its layout manager
        // before it sets the adapter.
        refresh();
    }

    @OnClick(R.id.btn_page_back)
    public void toBack() {
        finish();
    }
}
