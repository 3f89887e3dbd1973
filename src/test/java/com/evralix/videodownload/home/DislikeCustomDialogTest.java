/*
 * Robolectric tests for DislikeCustomDialog: they build a tree of FilterWord options, show the
 * dialog, force its ListView to create item views, and check which words are listed and what a tap
 * reports. Both tests go through open, which has to call show before findViewById so the dialog's
 * content view exists.
 */
package com.evralix.videodownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.evralix.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DislikeCustomDialogTest {
    /**
     * Wraps the varargs as the word's options, so a word given no options gets an empty list and
     * counts as a leaf.
     */
    private static FilterWord word(String name, FilterWord... options) {
        return new FilterWord(name, List.of(options));
    }

    private ListView open(DislikeCustomDialog dialog) {
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        // Without populateItems the shadowed ListView creates no child views, and getChildCount
        // would stay zero.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void listsLeafWordsAndReportsTappedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // B's options replace B; C's replace C, one level further down.
        List<FilterWord> words = List.of(word("A"), word("B", word("B1"), word("C", word("C1"))), word("D"));
        DislikeCustomDialog dialog = new DislikeCustomDialog(activity, words);
        List<FilterWord> picked = new ArrayList<>();
        dialog.setSelectListener(picked::add);
        ListView list = open(dialog);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("A", "B1", "C1", "D"), shown);

        // In the shown order A, B1, C1, D, position 2 is C1, the word nested two levels deep.
        shadowOf(list).performItemClick(2);
        assertFalse(dialog.isShowing());
        assertEquals("C1", picked.get(0).getName());
    }

    @Test
    public void tapWithoutListenerOnlyDismisses() {
        DislikeCustomDialog dialog = new DislikeCustomDialog(Robolectric.setupActivity(Activity.class), List.of(word("A")));
        shadowOf(open(dialog)).performItemClick(0);
        assertFalse(dialog.isShowing());
    }
}
