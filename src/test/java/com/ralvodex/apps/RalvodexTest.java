/*
 * Covers two parts of the library under Robolectric. The emoji parser turns an emoji character
 * into an image span and a face token into an image url built from the stored expression prefix. A
 * swipe-refresh list fragment sets its footer text and page counter from refresh and load-more
 * calls. Pages is the smallest concrete fragment, supplying only a layout and a title, so the base
 * class's paging can be driven directly.
 */
package com.ralvodex.apps;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ixnezo.R;
import com.ralvodex.apps.emoji.model.EmojiFaceBean;
import com.ralvodex.apps.emoji.tools.EmojiSmileyParser;
import com.ralvodex.apps.emoji.tools.SharePrefsUtil;
import com.ralvodex.apps.ui.view.BZListView;

import android.support.v4.app.FragmentActivity;

import com.ralvodex.apps.ui.swipe.SwipeRefreshBaseListFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RalvodexTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emojiParserTurnsCodesIntoImagesAndFaceTokensIntoUrls() {
        SharePrefsUtil.setExpressionUrl(context, "http://faces/");
        // The face token is cut out of the text and kept in face. Its two parts, before and after
        // '#', become a folder and a file name under the stored prefix: "/abc#12" gives
        // "abc/12.jpg".
        EmojiFaceBean bean = EmojiSmileyParser.getInstance().getFaceList("go \u2708[/abc#12] now", context);

        assertEquals("go \u2708 now", bean.charsequence.toString());
        ImageSpan[] spans = ((Spanned) bean.charsequence).getSpans(0, bean.charsequence.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The emoji stays in the text as one character at index 3, right after the leading word
        // and its space, and carries the only image span.
        assertEquals(3, ((Spanned) bean.charsequence).getSpanStart(spans[0]));
        assertEquals("[/abc#12]", bean.face);
        assertEquals("http://faces/abc/12.jpg", bean.urls.get(0));
    }

    public static class Pages extends SwipeRefreshBaseListFragment<BZListView> {
        @Override
        public int getContentView() {
            return R.layout.fragment_list_view;
        }

        @Override
        public Object getTitleString() {
            return "列表";
        }
    }

    @Test
    public void listFragmentPagesUntilTheServerHasNoMore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Pages pages = new Pages();
        // The transaction is run at once so the fragment's view, and with it the load-more footer,
        // exists before the footer is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        TextView footer = pages.getRefreshView().getLoadMoreLayout().findViewById(R.id.text);

        // With a total of 25 set and only 2 items delivered, the footer offers to load more. Load
        // more moves to page 2 and shows the loading text. An empty answer then shows the no-data
        // text, and refresh resets the counter to page 1.
        pages.TOTAL_NUM = 25;
        pages.onRefreshComplete(Arrays.asList(1, 2));
        assertEquals(context.getString(R.string.load_more), footer.getText().toString());
        pages.onLoadMore();
        assertEquals(2, pages.PAGE);
        assertEquals(context.getString(R.string.loading_more), footer.getText().toString());
        pages.onRefreshComplete(Collections.emptyList());
        assertEquals(context.getString(R.string.load_more_no_data), footer.getText().toString());
        pages.onRefresh();
        assertEquals(1, pages.PAGE);
    }
}
