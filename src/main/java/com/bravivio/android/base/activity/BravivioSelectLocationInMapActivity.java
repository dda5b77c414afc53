/*
 * Lets the user confirm a place without a map. The form starts at latitude and longitude 0. When
 * AConfig has a location listener, its answer may fill in the coordinates, and fills in the
 * address only if the field is still empty. Confirming draws a PNG picture of the place and posts
 * the result through EventBus. The answer reaches onPlace on the UI thread, and confirm reads the
 * coordinate fields as they are at that moment, so confirming before any answer arrives sends 0
 * and 0.
 */
package com.bravivio.android.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.entity.BaseLocationEntity;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.EditUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Picks a place without a map view: it starts from the current place that
 * AConfig.getOnLocationListener() tells, when there is one, and lets the user edit the address.
 * Confirming hands back, under the caller's "EXTRA_DO_ACTION", RESULT_LAT, RESULT_LNG,
 * RESULT_ADDRESS and RESULT_POI_ENTITY, a JSON object {"latitude", "longitude", "address",
 * "mapShort"} whose mapShort is the path of a PNG picture of the place.
 */
public class BravivioSelectLocationInMapActivity extends Activity {

    private TextView tvState;
    private TextView tvCoordinate;
    private EditText etAddress;
    /**
     * Latitude and longitude stay 0 until onPlace copies them from a location answer; both the
     * label and the picture read them from here.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择位置");
        int padding = DensityUtils.dip2px(16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        tvState = new TextView(this);
        layout.addView(tvState);
        etAddress = new EditText(this);
        etAddress.setHint("请输入地址");
        layout.addView(etAddress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tvCoordinate = new TextView(this);
        layout.addView(tvCoordinate);
        Button confirm = new Button(this);
        confirm.setText("确定");
        layout.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // Shows the starting 0 and 0 at once, so the label is never blank while the location is
        // pending or unavailable.
        showCoordinate();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // With no listener registered, the address has to be typed by hand and the coordinates
        // stay 0.
        if (AConfig.getOnLocationListener() == null) {
            tvState.setText("无法获取当前位置，请输入地址");
            return;
        }
        tvState.setText("正在获取当前位置……");
        AConfig.getOnLocationListener().startLocation(new AConfig.OnLocationCallBack() {
            @Override
            public void onLocation(final BaseLocationEntity location) {
                // The callback may arrive on any thread, and onPlace touches views, so it is moved
                // onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPlace(location);
                    }
                });
            }
        });
    }

    private void onPlace(BaseLocationEntity location) {
        // A null answer leaves the coordinates unchanged and only reports the failure in the state
        // label.
        if (location == null) {
            tvState.setText("无法获取当前位置，请输入地址");
            return;
        }
        tvState.setText("当前位置");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Text the user has already typed is never overwritten by the looked-up address.
        if (etAddress.getText().length() == 0 && location.getAddress() != null) {
            etAddress.setText(location.getAddress());
            // Puts the cursor after the filled-in text so that typing continues at the end.
            etAddress.setSelection(etAddress.length());
        }
        showCoordinate();
    }

    private void showCoordinate() {
        tvCoordinate.setText(coordinateText());
    }

    private String coordinateText() {
        // Locale.ROOT keeps a dot as the decimal separator on every device, and %.6f pads to six
        // places: latitude 39.9 shows as 39.900000.
        return String.format(Locale.ROOT, "纬度：%.6f  经度：%.6f", latitude, longitude);
    }

    private void confirm() {
        // A null result means the address check failed, so nothing is drawn or posted and the
        // screen stays open.
        Object address = EditUtils.checkNull(etAddress, "请输入地址！", this);
        if (address == null) {
            return;
        }
        // The millisecond timestamp gives each confirm its own file name under
        // files/Bravivio/MapShort; drawPicture creates the folders.
        File picture = new File(getFilesDir(), "Bravivio/MapShort/map_" + System.currentTimeMillis() + ".png");
        // If the picture cannot be written, the user is told and nothing is posted, so no result
        // ever names a missing file.
        if (!drawPicture(picture, address.toString())) {
            Toast.makeText(this, "位置图片保存失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject poi = new JSONObject();
        poi.put("latitude", latitude);
        poi.put("longitude", longitude);
        poi.put("address", address.toString());
        poi.put("mapShort", picture.getAbsolutePath());
        // The result is posted through EventBus rather than returned with setResult, and the
        // caller's EXTRA_DO_ACTION is echoed back so that a subscriber can match it to its
        // request.
        EventBus.getDefault().post(new Intent()
                .putExtra("EXTRA_DO_ACTION", getIntent().getStringExtra("EXTRA_DO_ACTION"))
                .putExtra(AConstant.BravivioSelectLocationInMap.RESULT_LAT.name(), latitude)
                .putExtra(AConstant.BravivioSelectLocationInMap.RESULT_LNG.name(), longitude)
                .putExtra(AConstant.BravivioSelectLocationInMap.RESULT_ADDRESS.name(), address.toString())
                .putExtra(AConstant.BravivioSelectLocationInMap.RESULT_POI_ENTITY.name(), poi.toJSONString()));
        // Finishes only after a successful post; every failure path above returns early and keeps
        // the screen open.
        finish();
    }

    /**
     * Draws the place's picture, a plain street grid with a pin and the address and coordinates
     * below, as a PNG file.
     */
    private boolean drawPicture(File file, String address) {
        int width = 600;
        int height = 300;
        // The bottom 80 pixels form a white text band, so the map area runs from 0 to 220.
        int band = 80;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#E8EEF2"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#D3DCE3"));
        paint.setStrokeWidth(2);
        // Grid lines are drawn every 40 pixels and stop at the band's top edge, 220, so the text
        // area stays plain.
        for (int x = 0; x < width; x += 40) {
            canvas.drawLine(x, 0, x, height - band, paint);
        }
        for (int y = 0; y < height - band; y += 40) {
            canvas.drawLine(0, y, width, y, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(14);
        // Two thick white strokes serve as roads crossing the grid; the second also ends at the
        // band edge.
        canvas.drawLine(0, 70, width, 150, paint);
        canvas.drawLine(390, 0, 330, height - band, paint);
        // The pin sits at the centre of the map area: (300, 110).
        float cx = width / 2f;
        float cy = (height - band) / 2f;
        paint.setColor(Color.parseColor("#E5483B"));
        paint.setStyle(Paint.Style.FILL);
        Path pin = new Path();
        // The triangle spans x 284 to 316 at y 80, and its tip at y 116 points to the place.
        pin.moveTo(cx - 16, cy - 30);
        pin.lineTo(cx + 16, cy - 30);
        pin.lineTo(cx, cy + 6);
        pin.close();
        canvas.drawPath(pin, paint);
        // The pin head is a circle of radius 18 around y 74, with a white dot of radius 7 inside
        // it.
        canvas.drawCircle(cx, cy - 36, 18, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy - 36, 7, paint);
        // Filling the band after the pin is drawn keeps the text area white under any road or pin
        // pixels.
        canvas.drawRect(0, height - band, width, height, paint);
        TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.parseColor("#333333"));
        text.setTextSize(26);
        // The address is cut with an ellipsis to the 568 pixels inside the 16-pixel margins and
        // drawn on baseline 254.
        canvas.drawText(TextUtils.ellipsize(address, text, width - 32, TextUtils.TruncateAt.END).toString(),
                16, height - band + 34, text);
        text.setColor(Color.parseColor("#888888"));
        text.setTextSize(20);
        canvas.drawText(coordinateText(), 16, height - 16, text);
        // Creates the MapShort folders on first use; without them the output stream below would
        // fail.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Returns the result of compress; any exception, such as an unwritable file, gives false
        // instead.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            // The bitmap is freed in finally, so it is released on success and on failure alike.
            bitmap.recycle();
        }
    }
}
