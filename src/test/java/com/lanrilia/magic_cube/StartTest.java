/*
 * Checks that the application set up its channel, its video player factory and the LitePal
 * database. It then taps each of the launcher's five tabs and checks the fragment class of each
 * page and that the page is resumed.
 */
package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanrilia.magic_cube.activity.fragment.MainFragment3;
import com.lanrilia.magic_cube.activity.fragment.MainFragment4;
import com.lanrilia.magic_cube.activity.viewpager.ViewPagerOne;
import com.lanrilia.magic_cube.activity.viewpager.ViewPagerThree;
import com.lanrilia.magic_cube.activity.viewpager.ViewPagerTwo;
import com.lanrilia.magic_cube.sql.Record;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class StartTest extends AppCase {

    @Test
    public void theApplicationStartsWholeAndTheLauncherReachesEachScreen() throws Exception {
        assertEquals("vivo", MyApplication.getChannel());
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof AndroidMediaPlayerFactory);
        // The Record table starts empty in the test, so one save gives exactly one row and shows
        // the database is usable.
        assertTrue(new Record().save());
        assertEquals(1, LitePal.findAll(Record.class).size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        Class<?>[] pages = {ViewPagerOne.class, ViewPagerTwo.class, ViewPagerThree.class, MainFragment3.class, MainFragment4.class};
        // The tabs are tapped from the last to the first.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            // The page is looked up by the tag a FragmentPagerAdapter gives its fragments:
            // android:switcher, the pager id and the position.
            Host.idleUntil(() -> true);
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isResumed());
        }
    }
}
