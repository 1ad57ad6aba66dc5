/*
 * Runs a stopwatch from one button: a long press arms it, lifting the finger starts it, and the
 * next lift stops it and stores the reading. The long-click and touch listeners share the start
 * and longPress flags. While running, the Handler posts to itself to redraw whole seconds in
 * f3_time and milliseconds in second, measured from baseTimer. Stopping and onDestroyView both
 * drop pending messages and zero baseTimer, so each run measures from its own first tick.
 */
package com.lanrilia.magic_cube.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.activity.RecordActivity;
import com.lanrilia.magic_cube.sql.Record;

import java.util.Calendar;
import java.util.Locale;

//计时
public class MainFragment3 extends Fragment {
    private String TAG = "ReadyFragment";

    private View v;
    private LinearLayout but;
    private TextView f3_time, second, record;

    private boolean start = false;//计时开始后为true，
    private boolean longPress = false;//长按后变true，抬起后变false


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_3, container, false);
        initView();
        setClick();
        AdjustmentUI();
        requestData();
        return v;
    }


    public void initView() {
        but = v.findViewById(R.id.f3_but);
        f3_time = v.findViewById(R.id.f3_time);
        second = v.findViewById(R.id.second);
        record = v.findViewById(R.id.record);
    }


    public void requestData() {
    }


    public void setClick() {
        but.setOnLongClickListener(view -> {
            // A long press while the timer runs is ignored, so holding the button cannot re-arm a
            // running timer. Clearing second leaves only READY on screen.
            if (!start) {
                longPress = true;
                f3_time.setText("R E A D Y");
                f3_time.setTextColor(Color.parseColor("#FFF700"));
                second.setText("");
            }
            return false;
        });

        but.setOnTouchListener((view, motionEvent) -> {
            Log.i(TAG, "setClick: " + motionEvent.toString());

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//手指抬起事件
                // Every lift resets the color, so the yellow READY look never outlasts the press.
                f3_time.setTextColor(Color.parseColor("#ffffff"));
                if (start) {//已经开始了，点击停止
                    start = false;
                    myhandler.removeCallbacksAndMessages(null);
                    // With baseTimer at zero, the first handler tick of the next run takes a fresh
                    // start time.
                    baseTimer = 0;

                    Calendar calendar = Calendar.getInstance();
                    // Example: a display of "75" and ".005" is saved as "75.005". The second
                    // string joins year, month, day and hour with dots, unpadded; the +1 is there
                    // because Calendar months start at 0.
                    preservation(f3_time.getText().toString() + second.getText(), calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.HOUR_OF_DAY));
                } else {//没开始，点击开始
                    // A short tap with no long press before it leaves the timer stopped.
                    if (longPress) {//如果获取了长按事件
                        start = true;
                        myhandler.sendMessageDelayed(Message.obtain(myhandler, 0), 1);
                    }
                }
                longPress = false;
            }
            // Returning false lets the button's own touch handling run, and that handling is what
            // detects the long press and calls the listener above.
            return false;
        });

        record.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RecordActivity.class));
        });
    }

    /**
     * Stores one timing through Record.save. Any exception is logged and swallowed, so a failed
     * save does not undo the stop already shown on screen.
     */
    private void preservation(String time, String time2) {
        try {
            Record record = new Record();
            record.setTime(time);
            record.setTime2(time2);
            record.save();
        } catch (Exception e) {
            Log.e(TAG, "preservation: ", e);
        }
    }

    /**
     * Start time in SystemClock.elapsedRealtime milliseconds; 0 means the current run has not
     * ticked yet.
     */
    private long baseTimer;

    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The base is fixed on the first tick after a start, about 1 ms after the lift, not at
            // the lift itself.
            if (0 == baseTimer) {
                baseTimer = SystemClock.elapsedRealtime();
            }
            long elapsed = SystemClock.elapsedRealtime() - baseTimer;//计时开始到当前的毫秒值

            // Shows all the elapsed seconds and the milliseconds in three digits, so 75.005 s
            // reads "75" and ".005".
            f3_time.setText(elapsed / 1000 + "");
            second.setText(String.format(Locale.US, ".%03d", elapsed % 1000));

            // Reschedules itself every millisecond until removeCallbacksAndMessages runs on stop
            // or when the view is destroyed.
            sendMessageDelayed(Message.obtain(this, 0), 1);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A run still going ends with its view; the next view starts stopped.
        myhandler.removeCallbacksAndMessages(null);
        start = false;
        baseTimer = 0;
    }



    public void AdjustmentUI() {
    }


}
