/*
 * Collects search filters (sex, age range, area) and hands them back as an Intent posted on the
 * default EventBus, then closes. The three sex buttons act as a single choice through showSelect.
 * The age and area rows open BjqPickerView pickers whose callbacks fill the fields. The lookup
 * button packs the current values under the "sex", "age" and "area" keys, the same keys
 * SearchFriendsActivity reads from its launch intent.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.listener.OnSelectedPickerView;
import com.bravivio.bravivio_bjq.view.BjqPickerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class LookupActivity extends BaseActivity {

    /**
     * Sex buttons in the order initData adds them. showSelect resets every entry before
     * highlighting one, so the list must be filled before any click.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private TextView tv_woman, tv_man, tv_no, tv_age, tv_area;
    /**
     * Each stays null until its picker returns. upAge and nextAge are the picker's two ends, while
     * city keeps only the area picker's second value.
     */
    private String upAge, nextAge, city;
    /**
     * 1 for woman, 0 for man, -1 for no preference; -1 is also what gets posted if no sex button
     * is tapped.
     */
    private int sex = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lookup;
    }

    @Override
    public void initView() {
        tv_woman = getView(R.id.tv_woman);
        tv_man = getView(R.id.tv_man);
        tv_no = getView(R.id.tv_no);
        tv_age = getView(R.id.tv_age);
        tv_area = getView(R.id.tv_area);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.lookupTitle));
        textViewList.add(tv_woman);
        textViewList.add(tv_man);
        textViewList.add(tv_no);
    }

    @Override
    public void initClick() {
        tv_woman.setOnClickListener(this);
        tv_man.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_area).setOnClickListener(this);
        findViewById(R.id.btn_lookup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_woman://女
                sex = 1;
                showSelect(tv_woman);
                break;
            case R.id.tv_man://男
                sex = 0;
                showSelect(tv_man);
                break;
            case R.id.tv_no://不限
                sex = -1;
                showSelect(tv_no);
                break;
            case R.id.ll_age:
                BjqPickerView.getInstance(context).showAge(new OnSelectedPickerView() {
                    @Override
                    public void onSelected(String firstText, String nextText) {
                        upAge = firstText;
                        nextAge = nextText;
                        // Equal ends collapse to one age: picking 25 and 25 shows "25岁", while 20
                        // and 30 shows "20 - 30岁".
                        if (firstText.equals(nextText)) {
                            tv_age.setText(String.valueOf(firstText + "岁"));
                        } else {
                            tv_age.setText(String.valueOf(firstText + " - " + nextText + "岁"));
                        }
                    }
                });
                break;
            case R.id.ll_area:
                BjqPickerView.getInstance(context).showProvince(new OnSelectedPickerView() {
                    @Override
                    public void onSelected(String firstText, String nextText) {
                        city = nextText;
                        // Equal first and second values are shown once; otherwise they are joined
                        // with " - ". Only the second value is kept for the search.
                        if (firstText.equals(nextText)) {
                            tv_area.setText(firstText);
                        } else {
                            tv_area.setText(String.valueOf(firstText + " - " + nextText));
                        }
                    }
                });
                break;
            case R.id.btn_lookup:
                Intent intent = new Intent();
                // The posted Intent carries the action name "selectedAction" under EXTRA_DO_ACTION
                // alongside the filters.
                intent.putExtra("EXTRA_DO_ACTION", "selectedAction");
                intent.putExtra("sex", sex);
                // Age is added only once the picker has been used, in compact form without spaces:
                // 20 and 30 become "20-30", and 25 and 25 become "25". Area is always put, and it
                // is null if no area was chosen.
                if (StringUtils.isNotEmpty(upAge)) {
                    intent.putExtra("age", upAge.equals(nextAge) ? upAge : upAge + "-" + nextAge);
                }
                intent.putExtra("area", city);

                EventBus.getDefault().post(intent);
                finish();
                break;
        }
    }

    /**
     * Resets every sex button to black on white, then marks the chosen one white on the accent
     * colour, so exactly one looks selected.
     */
    private void showSelect(TextView tv_select) {
        for (TextView textView : textViewList) {
            textView.setTextColor(getResources().getColor(R.color.colorBlack));
            textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        tv_select.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_select.setBackgroundColor(getResources().getColor(R.color.colorAccent));
    }
}
