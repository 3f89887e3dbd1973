/*
 * Shows a dislike dialog for an ad, built on the ad library's abstract dislike dialog, whose one
 * list offers the ad's filter words. The constructor flattens the nested words once into the
 * `words` list, and the inner adapter reads from that list. A tap on a row closes the dialog and
 * then passes the tapped word to the listener set through setSelectListener, if one is set.
 */
package com.evralix.videodownload.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.evralix.videodownload.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeCustomDialog extends TTDislikeDialogAbstract {
  /**
   * Holds only leaf words, because flattenWords has expanded every word that has second options;
   * it is never null, since flattenWords always returns a list.
   */
  final List<FilterWord> words;
  private OnWordSelectedListener selectListener;

  public DislikeCustomDialog(@NonNull Context context, List<FilterWord> originWords) {
    super(context);
    words = flattenWords(originWords);
  }

  /**
   * Works depth first and keeps the order of the words. For example, [A, B{B1, B2}, C] becomes [A,
   * B1, B2, C], and a null input gives an empty list.
   */
  private List<FilterWord> flattenWords(List<FilterWord> origin) {
    List<FilterWord> flatten = new ArrayList<>();
    if (origin != null) {
      for (FilterWord word : origin) {
        if (word.hasSecondOptions()) {
          flatten.addAll(flattenWords(word.getOptions()));
        } else {
          flatten.add(word);
        }
      }
    }
    return flatten;
  }

  public void setSelectListener(OnWordSelectedListener selectListener) {
    this.selectListener = selectListener;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dlg_dislike_custom;
  }

  @Override
  public ViewGroup.LayoutParams getLayoutParams() {
    return null;
  }

  @Override
  public int[] getTTDislikeListViewIds() {
    return new int[]{
        R.id.lv_dislike_custom,
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TTDislikeListView lvDislikeCustom = findViewById(R.id.lv_dislike_custom);
    lvDislikeCustom.setAdapter(new DislikeWordAdapter());
    lvDislikeCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before the listener is called, so the dialog is already closing whatever the
        // listener does.
        dismiss();
        if (selectListener != null) {
          FilterWord word = null;
          try {
            // If the item cannot be read or cast, the listener still runs and receives null, so
            // listeners must handle a null word.
            word = (FilterWord) parent.getAdapter().getItem(position);
          } catch (Throwable t) {
            word = null;
          }
          selectListener.onWordSelected(word);
        }
      }
    });
  }

  class DislikeWordAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
      return words == null ? null : words.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Each row is a new centered black TextView with 40 pixels of padding on every side, showing
      // the word's name.
      FilterWord filterWord = (FilterWord) getItem(position);
      TextView textView = new TextView(getContext());
      textView.setPadding(40, 40, 40, 40);
      textView.setTextColor(0xFF000000);
      textView.setGravity(Gravity.CENTER);
      textView.setText(filterWord.getName());
      return textView;
    }
  }

  public interface OnWordSelectedListener {
      void onWordSelected(FilterWord selectedWord);
  }
}
