package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.activity.LoginActivity;
import com.lanrilia.magic_cube.activity.VideoActivity;
import com.lanrilia.magic_cube.adapter.AnthologyAdapter;
import com.lanrilia.magic_cube.sql.Collection;
import com.lanrilia.magic_cube.sql.History;

import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Drives the video screen under Robolectric against the test server. open() builds VideoActivity
 * with a material id and lets the tests continue only once the episode list has rows. The tests
 * then check the shown text, that playback starts, the History and Collection rows written through
 * LitePal, switching episodes, the login demand when the pay switch is on, and an unknown id. The
 * fields app and server, and the calls toast() and nextStarted(), come from AppCase.
 */
public class VideoTest extends AppCase {

    /**
     * Reassigned by every open(), so later checks in a test always read the most recently built
     * screen.
     */
    private VideoActivity video;
    private RecyclerView episodes;

    /** The video screen for that id, once its episodes are listed. */
    private void open(String id) throws Exception {
        // The "id" extra is the material id the screen loads, and setup() takes the activity
        // through create, start and resume.
        video = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("id", id)).setup().get();
        episodes = video.findViewById(R.id.recy_course);
        // Episode rows are not there when setup() returns, so the tests wait on the child count
        // through Host.idleUntil before they check anything.
        Host.idleUntil(() -> episodes.getChildCount() > 0);
    }

    private String text(int id) {
        // Assumes the view is a TextView, and any other view type throws ClassCastException.
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsAndPlaysTheMaterialAndListsItsEpisodes() throws Exception {
        open("1");
        assertEquals("1163 人观看", text(R.id.hits));
        assertEquals("三阶1 入门层先法", text(R.id.material_name));
        assertEquals("三阶魔方", text(R.id.video_title));
        VideoView player = video.findViewById(R.id.player);
        Host.idleUntil(() -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // Material 1 lists six episodes, and the adapter's mid is the id that was opened.
        assertEquals(6, episodes.getAdapter().getItemCount());
        assertEquals("1", ((AnthologyAdapter) episodes.getAdapter()).mid);

        // The quit button and the back key both finish the activity, and the second case uses a
        // freshly opened screen for material 2.
        video.findViewById(R.id.quit).performClick();
        assertTrue(video.isFinishing());
        open("2");
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    @Test
    public void historyKeepsOneRowPerMaterialWhoseTimeAloneIsUpdated() throws Exception {
        // The pre-saved row for material 1 has an old name, image and time. Opening 1 must change
        // only its time, and opening 2 must add exactly one row, so there are two rows in save
        // order.
        History earlier = new History();
        earlier.setIds("1");
        earlier.setName("旧名");
        earlier.setImg("旧图");
        earlier.setTime("t0");
        earlier.save();
        open("1");
        open("2");
        List<History> rows = LitePal.findAll(History.class);
        assertEquals(2, rows.size());
        assertEquals("旧名", rows.get(0).getName());
        assertEquals("旧图", rows.get(0).getImg());
        assertNotEquals("t0", rows.get(0).getTime());
        assertEquals("三阶2 底层十字", rows.get(1).getName());
        // The cover is stored as the server's address followed by the file path.
        assertEquals(server.url() + "/files/cover.png", rows.get(1).getImg());
    }

    @Test
    public void anotherEpisodeReloadsTheScreenAndThePlayingOneDoesNothing() throws Exception {
        open("1");
        RecyclerView.Adapter<?> first = episodes.getAdapter();
        // Child 1 is the second episode, material 2. The wait needs both a new adapter and at
        // least two rows, so it does not stop on the old list or on a half-filled one.
        episodes.getChildAt(1).performClick();
        Host.idleUntil(() -> episodes.getAdapter() != first && episodes.getChildCount() > 1);
        assertEquals("三阶2 底层十字", text(R.id.material_name));
        assertEquals("2", ((AnthologyAdapter) episodes.getAdapter()).mid);
        // Switching episodes also records material 2 in History.
        assertEquals(2, LitePal.findAll(History.class).size());

        RecyclerView.Adapter<?> shown = episodes.getAdapter();
        // Child 1 is now the episode that is playing. There is no condition to wait on, so the
        // sleep gives any reload time to begin, the final idle lets it run, and the adapter must
        // still be the same object.
        episodes.getChildAt(1).performClick();
        Thread.sleep(300);
        Host.idleUntil(() -> true);
        assertSame(shown, episodes.getAdapter());
    }

    @Test
    public void withThePaySwitchOnAnotherEpisodeNeedsALogin() throws Exception {
        // With the switch at "1", tapping another episode shows a toast and starts LoginActivity,
        // and the list stays on material 1.
        MyApplication.setPaySwitch("1");
        open("1");
        episodes.getChildAt(1).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", ((AnthologyAdapter) episodes.getAdapter()).mid);
    }

    @Test
    public void theBookmarkButtonSavesAndRemovesTheMaterial() throws Exception {
        open("3");
        // The label changes between "收藏" and "已收藏", and each tap adds or removes the Collection
        // row for id 3.
        assertEquals("收藏", text(R.id.video_sc));
        video.findViewById(R.id.layout_sc).performClick();
        assertEquals("已收藏", text(R.id.video_sc));
        assertEquals("三阶3 底层角块", LitePal.where("ids = ?", "3").find(Collection.class).get(0).getName());
        video.findViewById(R.id.layout_sc).performClick();
        assertEquals("收藏", text(R.id.video_sc));
        assertEquals(0, LitePal.findAll(Collection.class).size());
    }

    @Test
    public void anUnknownMaterialShowsTheMessageAndStillAttachesThePlayer() throws Exception {
        // open() is not used here because an unknown id lists no episodes, so its child-count
        // condition would never be met. The test waits for the toast instead.
        video = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("id", "999")).setup().get();
        Host.idleUntil(() -> "素材不存在".equals(toast()));
        assertTrue(holds(video.findViewById(R.id.player)));
    }

    /**
     * Searches the view tree depth-first and returns true at the first StandardVideoController it
     * finds under the player.
     */
    private static boolean holds(View view) {
        if (view instanceof StandardVideoController) {
            return true;
        }
        // The instanceof check is in the loop condition, so a plain View skips the loop and
        // returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
