package com.lanrilia.magic_cube;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout, binds the shared top bar when setTopView() is true,
 * then runs initView, AdjustmentUI, setClick and requestData in that order.
 */
public abstract class Basics extends AppCompatActivity {

    protected ImageView topLeftImg, topRightImg;
    protected TextView topText;

    protected abstract int initLayout();

    protected abstract boolean setTopView();

    protected abstract void initView();

    protected abstract void requestData();

    protected abstract void AdjustmentUI();

    protected abstract void setClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        // When this returns true, the top bar's strip is set to the status bar's height and the
        // top views are bound. When it returns false, topLeftImg, topText and topRightImg stay
        // null.
        if (setTopView()) {
            ((TextView) findViewById(R.id.topView)).setHeight(MyApplication.getStatusBarHeight());
            topLeftImg = findViewById(R.id.top_left);
            topText = findViewById(R.id.title);
            topRightImg = findViewById(R.id.top_right);
        }
        // Subclasses depend on this order: views are found first, then adjusted, then given
        // clicks, and data is requested last.
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }
}
