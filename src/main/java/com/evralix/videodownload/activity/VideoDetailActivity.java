/*
 * Lists the downloaded videos kept in VideoStore, lets the user tick rows, and deletes the ticked
 * videos after confirmation. The ticks live in selectedItems, keyed by list position, and the
 * inSelectMode flag and the delete-button image follow whether that map is empty. The confirmation
 * dialog is given the handler. A message whose what is 0x12378 makes the handler remove each
 * selected video from VideoStore and from disk, clear the selection, and post a
 * VideosChangedEvent. The activity subscribes to that event and reloads the list. Tapping a row
 * opens VideoPlayActivity with that video.
 */
package com.evralix.videodownload.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;
import com.evralix.videodownload.R;
import com.evralix.videodownload.db.VideoStore;
import com.evralix.videodownload.dialog.DeleteConfirmDialog;
import com.evralix.videodownload.model.VideoItem;
import com.evralix.videodownload.model.VideosChangedEvent;
import com.evralix.videodownload.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends BaseActivity {
    @BindView(R.id.tv_page_title)
    TextView tvTitle;
    @BindView(R.id.btn_page_delete)
    ImageButton btnDelete;

    // 提示删除对话框
    private DeleteConfirmDialog deleteDialog;
    private List<VideoItem> videos;
    private VideoItemAdapter adapter;
    /**
     * Keys are positions in videos and every stored value is true; only the presence of a key
     * marks a row as selected.
     */
    private Map<Integer, Boolean> selectedItems;

    private int counter = 0;

    /**
     * True while at least one row is selected; delete() uses it to choose between showing the
     * dialog and showing the hint toast.
     */
    private boolean inSelectMode;

    // 删除确认对话框的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x12378) {
                // The loop reads videos without changing it, so each stored position still points
                // at its video until the event reloads the list afterwards.
                for (Map.Entry<Integer, Boolean> entry : selectedItems.entrySet()) {
                    Integer key = entry.getKey();
                    VideoStore.delete(videos.get(key).path);
                    FileUtils.deleteFile(new File(videos.get(key).path));
                }
                selectedItems.clear();
                // With the selection now empty, the button image and the mode are reset the same
                // way as when the last tick is removed.
                btnDelete.setImageDrawable(getResources().getDrawable(R.mipmap.img_page_delete_default));
                inSelectMode = false;

                // Posting the event reaches onMessageDelete of this registered activity, which
                // reloads the list from VideoStore.
                EventBus.getDefault().post(new VideosChangedEvent());
            }
        }
    };

    private void initViews() {
        tvTitle.setText("已下载视频");
        btnDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list instead of changing it. The adapter reads activity.videos on every call,
     * so notifying it is enough to show the new list.
     */
    private void loadVideos() {
        videos = VideoStore.getAll();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_page_back)
    public void toBack() {
        finish();
    }

    @OnClick(R.id.btn_page_delete)
    public void delete() {
        if (inSelectMode) {
            // The dialog is created on the first confirmed delete and reused for later ones.
            if (deleteDialog == null) {
                deleteDialog = new DeleteConfirmDialog(this, handler);
            }
            deleteDialog.show();
            // The count shown is the number of selected positions.
            deleteDialog.showItemCount(selectedItems.size());
        } else {
            Toast.makeText(this, "请选择你要删除的视频", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_act_video_detail);
        ButterKnife.bind(this);
        // Must be matched by the unregister in onDestroy, so the bus stops calling a destroyed
        // activity.
        EventBus.getDefault().register(this);
        videos = new ArrayList<>();
        selectedItems = new HashMap<>();
        initViews();
        // The adapter's fields are set directly. They must be in place before setAdapter, because
        // getCount and getView read them.
        adapter = new VideoItemAdapter();
        adapter.activity = this;
        adapter.context = this;
        adapter.inflater = LayoutInflater.from(this);
        ((ListView) findViewById(R.id.lv_video_list)).setAdapter(adapter);
        // Runs after the adapter exists, since loadVideos calls notifyDataSetChanged on it.
        loadVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the main thread, so loadVideos can touch the adapter whichever
     * thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDelete(VideosChangedEvent videosChangedEvent) {
        loadVideos();
    }

    private class VideoItemAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        VideoDetailActivity activity;

        @Override
        public int getCount() {
            // Rows are looked up by position in activity.videos; getItem and getItemId are not
            // used to find them.
            return activity.videos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VideoItemHolder holder;
            // A new row is inflated only when there is none to recycle. Its holder is stored in
            // the tag so that later binds skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_video_detail_local, null);
                holder = activity.new VideoItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (VideoItemHolder) convertView.getTag();
            }

            VideoItem item = activity.videos.get(position);

            // Glide loads the row's picture from the video file at item.path.
            Glide.with(context).load(new File(item.path)).into(holder.icon);
            holder.title.setText(item.title);
            holder.size.setText(FileUtils.formatSize(item.size));

            Log.e("==isCheck==", holder.selectBox.isChecked() + "opo");
            // Every bind sets the box and its tag from selectedItems, which keeps the selection by
            // position, so a recycled row shows its own row's check.
            holder.selectBox.setChecked(activity.selectedItems.containsKey(position));
            holder.selectBox.setTag(activity.selectedItems.containsKey(position));
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton button = (RadioButton) v;
                    // A RadioButton's own click can only check it, so the row's state is kept in
                    // the tag and flipped here, which lets a second tap untick the row.
                    boolean isChecked = (boolean) v.getTag();
                    button.setChecked(!isChecked);
                    isChecked = !isChecked;
                    v.setTag(isChecked);
                    if (isChecked) {
                        // position is the one captured when this row was bound, so it keys the
                        // same entry that getView reads back.
                        activity.selectedItems.put(position, true);
                    } else {
                        if (activity.selectedItems.get(position) != null) {
                            activity.selectedItems.remove(position);
                        }
                    }
                    // The button image and inSelectMode follow the map size after every tap, so
                    // unticking the last row leaves select mode.
                    if (activity.selectedItems.size() > 0) {
                        activity.btnDelete.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_selector_page_delete));
                        activity.inSelectMode = true;
                    } else {
                        activity.btnDelete.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_page_delete_default));
                        activity.inSelectMode = false;
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a custom statistics event before opening the player.
                    StatService.trackCustomEvent(activity, "VIDEO_ITEM_CLICK");
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    // VideoItem is Serializable and travels as the "extra_video" extra.
                    intent.putExtra("extra_video", activity.videos.get(position));
                    activity.startActivity(intent);
                }
            });
            Log.e("==isCheck==", holder.selectBox.isChecked() + "opo1");
            return convertView;
        }
    }

    /**
     * Caches one row's views so that a recycled row can be filled without looking them up again.
     */
    class VideoItemHolder {
        ImageView icon;
        TextView title;
        TextView size;
        RadioButton selectBox;

        public VideoItemHolder(View convertView) {
            icon = convertView.findViewById(R.id.iv_icon);
            title = convertView.findViewById(R.id.tv_title);
            selectBox = convertView.findViewById(R.id.rb_select);
            size = convertView.findViewById(R.id.tv_size);
        }
    }
}
