/*
 * Checks the two search screens against a fresh StandInServer whose addresses fillAddresses sets,
 * with no login. SearchActivity is driven through typing, the empty-result state and label taps on
 * a single screen instance, so each step starts from the state the previous one left.
 * Search1Activity is opened directly with a label's id and title in its intent.
 */
package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.Search1Activity;
import com.zenmemex.hdm.activity.SearchActivity;
import com.zenmemex.hdm.activity.VideoDetail2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.fillAddresses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * From the home tab's search bar: the labels show, a typed word finds the videos whose title or
     * label holds it, a tapped label lists its videos, a result opens the video, and a word that
     * matches nothing shows the "no result" panel.
     */
    @Test
    public void searchByWordAndByLabel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 0);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView labels = search.findViewById(R.id.lv_search_key_word);
        // The labels must be loaded before typing; the wait passes only once the adapter exists
        // and holds exactly three.
        AppHost.idleUntil(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 3, 10000);

        RecyclerView results = search.findViewById(R.id.lv_search_content1);
        TextView count = search.findViewById(R.id.tv_search_num);
        ((EditText) search.findViewById(R.id.et_search)).setText("harbour");
        // The wait only looks for a "1" somewhere in the count's text; the result list is then
        // checked for the matching title.
        AppHost.idleUntil(() -> count.getText().toString().contains("1"), 10000);
        assertNotNull(AppHost.text(results, "Harbour at dusk"));

        ((EditText) search.findViewById(R.id.et_search)).setText("macau");
        // The wait is on the newly expected title; after it, both titles and exactly two rows are
        // checked.
        AppHost.idleUntil(() -> AppHost.text(results, "Lotus in the rain") != null, 10000);
        assertNotNull(AppHost.text(results, "Harbour at dusk"));
        assertEquals(2, results.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.et_search)).setText("no such thing");
        // A word that matches nothing shows ll_video1 and hides both the result list and the
        // count.
        AppHost.idleUntil(() -> search.findViewById(R.id.ll_video1).getVisibility() == View.VISIBLE, 10000);
        assertFalse(results.isShown());
        assertFalse(count.isShown());

        search.findViewById(R.id.iv_delete).performClick();
        labels.performItemClick(labels.getChildAt(1), 1, 1);
        // The tapped label at position 1 shows in vt_search with a leading "#".
        assertEquals("#Food", ((TextView) search.findViewById(R.id.vt_search)).getText().toString());
        AppHost.idleUntil(() -> AppHost.text(results, "Street food night") != null, 10000);
        assertEquals(1, results.getAdapter().getItemCount());
        // The label lists only its own single video, so the earlier harbour result must be gone.
        assertNull(AppHost.text(results, "Harbour at dusk"));
        results.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetail2Activity.class.getName(), next.getComponent().getClassName());
        // A result row's click passes the video's id to the detail screen as the videoId extra.
        assertEquals("AV2", next.getStringExtra("videoId"));
    }

    /** A video's "#label" link lists the videos of that label. */
    @Test
    public void labelLinkListsItsVideos() throws Exception {
        // The title and id extras stand for a label link; id L3 selects the label whose one video
        // the wait looks for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search1Activity.class)
                .putExtra("title", "Nature").putExtra("id", "L3");
        Search1Activity search = Robolectric.buildActivity(Search1Activity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.lv_search_content1);
        AppHost.idleUntil(() -> AppHost.text(results, "Lotus in the rain") != null, 10000);
        assertEquals(1, results.getAdapter().getItemCount());
    }
}
