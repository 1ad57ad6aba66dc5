/*
 * Builds the home screen: a five-page pager whose pages are created once and kept in an array, and
 * a row of text tabs made in code, one per label. Tab i switches the pager to page i, so TABS and
 * the pages array must keep the same order and length. Once the views are up, a stored token
 * starts a background member lookup. Its reply arrives on the main thread and fills
 * MyApplication's static login fields.
 */
package com.lanrilia.magic_cube;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lanrilia.magic_cube.activity.fragment.MainFragment3;
import com.lanrilia.magic_cube.activity.fragment.MainFragment4;
import com.lanrilia.magic_cube.activity.viewpager.ViewPagerOne;
import com.lanrilia.magic_cube.activity.viewpager.ViewPagerThree;
import com.lanrilia.magic_cube.activity.viewpager.ViewPagerTwo;
import com.lanrilia.magic_cube.tools.AppSharedUtil;
import com.lanrilia.magic_cube.tools.Bean;
import com.lanrilia.magic_cube.tools.NetworkRequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: the three scene pages, the timer and the profile in one pager, with a tab for each.
 * A login stored in shared preferences gets its member fields back here after a restart.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Labels in page order; their count sets how many tabs the loop makes.
     */
    private static final String[] TABS = {"三阶", "四阶", "五阶", "计时", "我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Fragment[] pages = {new ViewPagerOne(), new ViewPagerTwo(), new ViewPagerThree(), new MainFragment3(), new MainFragment4()};
        ViewPager pager = findViewById(R.id.main_pager);
        // With this behaviour only the page on screen is resumed; the others are held at started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the instance built above, so each position keeps one fragment object.
                return pages[position];
            }
        });
        LinearLayout tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            // A fresh local on each pass, because the lambda needs an effectively final copy of i.
            int page = i;
            tab.setOnClickListener(view -> pager.setCurrentItem(page));
            // Width 0 with weight 1 gives each of the five tabs an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The lookup runs only when the key is stored, so the empty default is never sent for an
        // absent key.
        if (AppSharedUtil.contains(this, "token")) {
            getInf(AppSharedUtil.get(this, "token", ""));
        }
    }

    /** Fills MyApplication from the stored token as LoginActivity does; a failed request leaves it as it is. */
    private void getInf(String token) {
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/getMemberInfo")
                .addData("app_sso_token", token)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jo) throws JSONException {
                        // Reads the reply's "data" object into a Bean; if "data" is missing, get
                        // throws, the caller only logs it and MyApplication is left untouched.
                        Bean bean = new Gson().fromJson(jo.get("data").toString(), Bean.class);
                        MyApplication.setToken(token);
                        MyApplication.setUserName(bean.getUserName());
                        MyApplication.setMemberFlag(bean.getMemberFlag());
                        MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                        MyApplication.setPhonenumber(bean.getPhonenumber());
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                    }

                    @Override
                    public void onError() {
                    }
                }).requestData();
    }
}
