/*
 * Builds a simple screen in code that shows the address and the coordinates from its Intent
 * extras, both selectable so they can be copied.
 */
package com.bravivio.android.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.utils.DensityUtils;

import java.util.Locale;

/**
 * Shows a place of a message: its address and coordinates.
 */
public class BravivioLocationInMapActivity extends Activity {

    public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
    public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("位置");
        // 16 dp converted to pixels, used as the outer padding and halved as the gap above the
        // coordinates.
        int padding = DensityUtils.dip2px(16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView tvAddress = new TextView(this);
        tvAddress.setTextSize(18);
        String address = getIntent().getStringExtra(EXTRA_ADDRESS);
        // A null or empty address shows placeholder text instead.
        tvAddress.setText(address == null || address.isEmpty() ? "未知地址" : address);
        tvAddress.setTextIsSelectable(true);
        layout.addView(tvAddress);
        TextView tvCoordinate = new TextView(this);
        tvCoordinate.setPadding(0, padding / 2, 0, 0);
        // Locale.ROOT keeps the dot as the decimal separator on every device. A missing extra
        // shows as 0.000000.
        tvCoordinate.setText(String.format(Locale.ROOT, "纬度：%.6f  经度：%.6f",
                getIntent().getDoubleExtra(EXTRA_LATITUDE, 0), getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0)));
        tvCoordinate.setTextIsSelectable(true);
        layout.addView(tvCoordinate);
        setContentView(layout);
    }
}
