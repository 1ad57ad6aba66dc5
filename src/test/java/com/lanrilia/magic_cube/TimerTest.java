/*
 * Drives the timer tab's button with long clicks and synthetic lift events. The clock is advanced
 * by hand so the shown time is exact. The tests check the records saved to LitePal and the list
 * RecordActivity makes of them. A long press arms the clock, the next lift starts it, and a later
 * lift stops and saves it. Whole seconds show in f3_time and the fraction in second, so the tests
 * join the two texts.
 */
package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.activity.RecordActivity;
import com.lanrilia.magic_cube.sql.Record;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

/** The cube timer of the launcher and its records. */
public class TimerTest extends AppCase {

    private View timer;

    private void openTimer() throws Exception {
        // The timer tab's root view, used by every lookup in these tests.
        timer = launch(3).getView();
        // Frames then leave the clock to the test.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    private TextView shown(int id) {
        return timer.findViewById(id);
    }

    private void lift() {
        // A touch-up event with zero times and coordinates is enough for the button to react as to
        // a lifted finger.
        timer.findViewById(R.id.f3_but).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void elapse(long millis) {
        // The clock moves first, then the looper runs what is now due, so the display catches up
        // with the new time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressThenLiftStartsTheClockAndTheNextTapStopsAndSavesIt() throws Exception {
        openTimer();
        timer.findViewById(R.id.f3_but).performLongClick();
        assertEquals("R E A D Y", shown(R.id.f3_time).getText().toString());
        assertEquals(Color.parseColor("#FFF700"), shown(R.id.f3_time).getCurrentTextColor());
        lift();
        // The first 1 ms lets the start run. The next 75005 ms then show as 75 in f3_time and .005
        // in second.
        elapse(1);
        elapse(75005);
        assertEquals("75.005", shown(R.id.f3_time).getText() + "" + shown(R.id.second).getText());
        lift();
        // After the second lift, more time passing leaves the display unchanged.
        elapse(3000);
        assertEquals("75.005", shown(R.id.f3_time).getText() + "" + shown(R.id.second).getText());

        Calendar now = Calendar.getInstance();
        List<Record> records = LitePal.findAll(Record.class);
        assertEquals(1, records.size());
        assertEquals("75.005", records.get(0).getTime());
        // time2 is year, month, day and hour joined by dots; Calendar months start at 0, hence the
        // + 1.
        assertEquals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH)
                + "." + now.get(Calendar.HOUR_OF_DAY), records.get(0).getTime2());
    }

    @Test
    public void leavingTheTimerWhileItRunsStopsIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        timer = tab(main.get(), 3).getView();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        timer.findViewById(R.id.f3_but).performLongClick();
        lift();
        elapse(1);
        elapse(2000);
        // Destroying the activity stops the clock, so the 3000 ms that follow are not counted and
        // the display stays at 2.000.
        main.destroy();
        elapse(3000);
        assertEquals("2.000", shown(R.id.f3_time).getText() + "" + shown(R.id.second).getText());
    }

    @Test
    public void aPlainTapWhileStoppedDoesNotStartTheClock() throws Exception {
        openTimer();
        // A lift without a long press first neither starts the clock nor saves a record.
        lift();
        elapse(1);
        elapse(5000);
        assertEquals("0.000", shown(R.id.f3_time).getText() + "" + shown(R.id.second).getText());
        assertEquals(0, LitePal.findAll(Record.class).size());
    }

    @Test
    public void theRecordsScreenListsEverySavedRecordOrOnlyTheTips() throws Exception {
        openTimer();
        assertEquals("记录", shown(R.id.record).getText().toString());
        // The timer page takes the status-bar inset as top padding, like the scene lists.
        assertEquals(24, belowStatusBar(timer));
        shown(R.id.record).performClick();
        assertEquals(RecordActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The activity is built directly, since the started intent only shows which screen the
        // link opens. With no rows it shows the tips and sets no adapter.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertEquals(View.VISIBLE, records.findViewById(R.id.tips).getVisibility());
        assertNull(((RecyclerView) records.findViewById(R.id.recy)).getAdapter());

        // Rows are saved before the activity is rebuilt, because it reads the table when it is
        // created.
        for (String time : new String[]{"12.345", "9.870"}) {
            Record record = new Record();
            record.setTime(time);
            record.setTime2("2026.12.12.22");
            record.save();
        }
        records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recy);
        assertEquals(View.GONE, records.findViewById(R.id.tips).getVisibility());
        assertEquals(2, list.getChildCount());
        // The second saved row appears second, with both its times shown.
        assertEquals("9.870", ((TextView) list.getChildAt(1).findViewById(R.id.text1)).getText().toString());
        assertEquals("2026.12.12.22", ((TextView) list.getChildAt(1).findViewById(R.id.text2)).getText().toString());
    }
}
