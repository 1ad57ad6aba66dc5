/*
 * Lists the stored timer records. AdjustmentUI reads every Record row; when there are none it
 * shows the tips view and stops. Otherwise it builds parallel lists for a CommonlyAdapter with the
 * recy_time_record layout. Unlike the lists in OtherActivity, items get no click listener.
 */
package com.lanrilia.magic_cube.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.Basics;
import com.lanrilia.magic_cube.MyApplication;
import com.lanrilia.magic_cube.R;
import com.lanrilia.magic_cube.adapter.CommonlyAdapter;
import com.lanrilia.magic_cube.sql.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class RecordActivity extends Basics {

    private RecyclerView recy;
    private TextView tips;

    @Override
    protected boolean setTopView() {
        return true;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Both views must be assigned here before AdjustmentUI uses them.
        tips = findViewById(R.id.tips);
        recy = findViewById(R.id.recy);
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void AdjustmentUI() {
        topText.setText("计时器记录");
        topLeftImg.setBackgroundResource(R.drawable.arrow_left);
        HashMap<String, Object> hashMap = new HashMap<>();
        List<String> times = new ArrayList<>();
        List<String> times2 = new ArrayList<>();
        List<Record> records = LitePal.findAll(Record.class);
        // An empty table leaves recy without an adapter and shows only tips.
        if (records.size() == 0){
            tips.setVisibility(View.VISIBLE);
            return;
        }
        for (Record record:records) {
            times.add(record.getTime());
            times2.add(record.getTime2());
        }
        // "id" and "text1" share the same list of getTime values, and text2 holds getTime2. With
        // three records, each list holds three entries, one per row in the same order.
        hashMap.put("id", times);
        hashMap.put("text1", times);
        hashMap.put("text2",times2);
        setRecy(hashMap);
    }

    private void setRecy(HashMap<String, Object> data) {
        CommonlyAdapter commonlyAdapter = new CommonlyAdapter(this, data, R.layout.recy_time_record);
        LinearLayoutManager recyLayoutManager = new LinearLayoutManager(MyApplication.getContext());
        recy.setLayoutManager(recyLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(commonlyAdapter);
    }

    @Override
    protected void setClick() {
        topLeftImg.setOnClickListener(view -> finish());
    }
}
