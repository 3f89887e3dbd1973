/*
 * Lists stored video parse records in a two-column grid where each cell plays its video inline,
 * with pull-to-refresh and load-more paging. The refresh layout drives both paths. refreshRecords
 * replaces the shared records list with the page starting at index 0, and loadMoreRecords appends
 * the page starting at the current list size. The adapter reads that same list, so each change is
 * followed by a notify call. Each item opens a popup menu to share the file or delete the record.
 * A guide popup appears after the first non-empty refresh and from the page option button.
 */
package com.evralix.videodownload.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import prefs.util.PrefsUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.evralix.videodownload.R;
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.base.BaseActivity;
import com.evralix.videodownload.base.GridDivider;
import com.evralix.videodownload.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoParseLibraryActivity extends BaseActivity {

    /**
     * A null context is ignored rather than causing a crash.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, VideoParseLibraryActivity.class));
    }

    @BindView(R.id.page_title)
    TextView mTitle;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.rv_video_library)
    RecyclerView rvVideoLibrary;

    /**
     * Shared by the paging methods and the adapter. Its size is the offset of the next page, so it
     * must hold exactly the rows loaded so far, in load order.
     */
    private List<VideoParseRecord> records = new ArrayList<>();
    private VideoParseLibraryAdapter adapter;
    /**
     * Created lazily and reused by both the first-refresh guide and the page option button.
     */
    private GuideVideoOptionPopup guidePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.video_parse_library_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // an empty VM policy lets file:// URIs be passed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void initViews() {
        super.initViews();

        mTitle.setText(R.string.video_library_title);

        rvVideoLibrary.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns with a spacing of 30 set through GridDivider.
        rvVideoLibrary.addItemDecoration(new GridDivider.Builder(this).setSpacing(30).build());
        adapter = new VideoParseLibraryAdapter(this);
        rvVideoLibrary.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshRecords();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreRecords();
            }
        });

        // autoRefresh fires the refresh listener, so the first page loads through refreshRecords,
        // not directly here.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any inline video that is playing when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    private void refreshRecords() {
        // Paging restarts at index 0, so a refresh drops every page that was appended earlier.
        List<VideoParseRecord> returnRecords = SQLHelper.getInstance(this).getVideoParseRecordFromIndex(0);
        // The list is cleared and refilled rather than replaced, because the adapter reads this
        // same list instance.
        records.clear();
        records.addAll(returnRecords);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        // show the video option guide once
        if(records.size() > 0 && !PrefsUtil.getFlag(1, "tag_guide")) {
            if(guidePopup == null) {
                guidePopup = new GuideVideoOptionPopup(this);
            }
            guidePopup.show();
            // The flag is set right after showing, so later refreshes see it and skip the guide.
            PrefsUtil.setFlag("tag_guide");
        }
    }

    private void loadMoreRecords() {
        // The offset is the number already loaded. For example, with 20 rows shown the query
        // starts at index 20, and an empty result leaves the list unchanged.
        List<VideoParseRecord> returnRecords = SQLHelper.getInstance(this).getVideoParseRecordFromIndex(records.size());
        records.addAll(returnRecords);
        adapter.notifyDataSetChanged();
        // Called even when no rows came back, so the load-more state always ends.
        refreshLayout.finishLoadMore();
    }

    @OnClick({R.id.action_left, R.id.page_option})
    public void onUserNavigation(View view) {
        if(view.getId() == R.id.action_left) {
            onBackPressed();
        } else if(view.getId() == R.id.page_option) {
            if(guidePopup == null) {
                guidePopup = new GuideVideoOptionPopup(this);
            }
            guidePopup.show();
        }
    }

    /**
     * Inner class whose package-private fields are assigned by its generated ViewBinding when the
     * constructor binds the item view.
     */
    class VideoParseLibraryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_title)
        TextView title;

        @BindView(R.id.video_player)
        JZVideoPlayerStandard player;

        @BindView(R.id.video_size)
        TextView size;

        @BindView(R.id.video_ts)
        TextView date;

        public VideoParseLibraryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Declared as a raw RecyclerView.Adapter, so onBindViewHolder casts each holder to
     * VideoParseLibraryViewHolder before delegating to bindHolder.
     */
    public class VideoParseLibraryAdapter extends RecyclerView.Adapter {

        private Context context;

        public VideoParseLibraryAdapter(Context context) {
            this.context = context;
        }

        public VideoParseLibraryViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_parse_library_item, parent, false);

            VideoParseLibraryViewHolder holder = new VideoParseLibraryViewHolder(view);
            view.setTag(holder);
            return holder;
        }

        public void bindHolder(final VideoParseLibraryViewHolder holder, final int position) {
            final VideoParseRecord record = records.get(position);
            // A null or empty title shows a fixed placeholder title instead.
            holder.title.setText((record.getTitle() == null || "".equals(record.getTitle())) ? "未知标题" : record.getTitle());
            // The player gets the local file path as its source, plus one empty-string extra
            // object.
            holder.player.setUp(record.getPath(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{""});
            // Glide loads the thumbnail from the same local file.
            Glide.with(context).load(Uri.fromFile(new File(record.getPath()))).into(holder.player.thumbImageView);

            holder.date.setText(AppUtils.formatDate(record.getTimestamp()));
            holder.size.setText(Formatter.formatShortFileSize(context, record.getSize()));
            // A new listener is set on every bind and captures this row's record. The menu actions
            // use that record, not the bound position.
            holder.itemView.setOnClickListener(  new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupMenu menu = new PopupMenu(mContext, v);
                    menu.inflate(R.menu.video_library_item_option);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getItemId() == R.id.video_lib_share) {
                                shareRecord(record, "com.tencent.mm.ui.tools.ShareImgUI");
                            } else if(item.getItemId() == R.id.video_lib_del) {
                                // The record is deleted from the database first, then from the
                                // in-memory list.
                                SQLHelper.getInstance(mContext).deleteVideoParseRecord(record);
                                // the bound position goes stale after earlier removals
                                int index = records.indexOf(record);
                                // An index of -1 means the record is no longer in the list, so
                                // nothing is removed or notified.
                                if (index >= 0) {
                                    records.remove(index);
                                    notifyItemRemoved(index);
                                }
                            }
                            return false;
                        }
                    });
                    menu.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 if records is null; otherwise it returns the list size.
            return records == null ? 0: records.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideoParseLibraryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
    /**
     * Shares the record's video file with the first activity whose class name contains the given name.
     * @param record
     * @param activityName
     */
    private void shareRecord(VideoParseRecord record, String activityName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (!resInfo.isEmpty()) {

            boolean valid = false;
            for (ResolveInfo info : resInfo) {
                // This is a substring test, so any fragment of a fully qualified activity class
                // name also matches.
                if (info.activityInfo.name.contains(activityName)) {
                    // The stream extra is a file Uri, which relies on the VM policy set in init.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(record.getPath())));
                    intent.setPackage(info.activityInfo.packageName);
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    valid = true;
                    break;
                }
            }
            if (valid) {
                startActivity(intent);
            } else {
                return;
            }
        }
    }
}
