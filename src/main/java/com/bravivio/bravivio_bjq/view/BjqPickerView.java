/*
 * Shows two-level option pickers built from JSON files in the app assets: provinces with their
 * cities, and age groups with their options. getInstance keeps one instance but replaces the
 * stored context on every call, so the picker uses the context passed last. Each show method reads
 * its asset and parses it into entities. It fills the static first-level list and appends one list
 * of second-level names per entity, then hands both lists to an OptionsPickerView. The selected
 * indices are mapped back through the same lists and passed to the listener as two strings.
 */
package com.bravivio.bravivio_bjq.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.AgeEntity;
import com.bravivio.bravivio_bjq.entity.ProvinceEntity;
import com.bravivio.bravivio_bjq.listener.OnSelectedPickerView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BjqPickerView {
    /**
     * Set by getInstance and used to open assets, read colours and build the picker, so
     * getInstance must run before either show method.
     */
    private static Context mContext;
    private static BjqPickerView mBjqPickerView;
    private static List<ProvinceEntity> options1Items = new ArrayList<>();
    /**
     * options2Items.get(i) holds the city names of options1Items.get(i); the picker relies on this
     * index pairing.
     */
    private static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    private static List<AgeEntity> ageOptions1Items = new ArrayList<>();
    /**
     * Same pairing for age groups: ageOptions2Items.get(i) lists the option names of
     * ageOptions1Items.get(i).
     */
    private static ArrayList<ArrayList<String>> ageOptions2Items = new ArrayList<>();
    public static BjqPickerView getInstance(Context context){
        if(mBjqPickerView == null){
            mBjqPickerView = new BjqPickerView();
        }
        mContext = context;
        return mBjqPickerView;
    }

    public void showProvince(final OnSelectedPickerView onSelectedPickerView){
        //选项选择器
        initJsonData();
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override

            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
               if(onSelectedPickerView!=null){
                   // With options1 = 2 and option2 = 0 this passes the text of the third province
                   // and the first name in that province's city list.
                   onSelectedPickerView.onSelected(options1Items.get(options1).getPickerViewText(),options2Items.get(options1).get(option2));
               }
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(mContext.getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(mContext.getResources().getColor(R.color.colorPrimary)) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // Two lists make a two-level picker, so options3 in the callback is never read.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    public void showAge(final OnSelectedPickerView onSelectedPickerView){
        //选项选择器
        initJsonAgeData();
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override

            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(onSelectedPickerView!=null){
                    onSelectedPickerView.onSelected(ageOptions1Items.get(options1).getPickerViewText(),ageOptions2Items.get(options1).get(option2));
                }
            }
        })

                .setTitleText("年龄选择")
                .setDividerColor(mContext.getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(mContext.getResources().getColor(R.color.colorPrimary)) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(ageOptions1Items, ageOptions2Items);//二级选择器
        pvOptions.show();
    }


    private void initJsonAgeData() {//解析数据

        String JsonData = getJson(mContext,"age.json");
        ArrayList<AgeEntity> jsonBean = parseAgeData(JsonData);//用Gson 转成实体

        /**
         * 添加年龄段数据
         */
        ageOptions1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历年龄段
            ArrayList<String> CityList = new ArrayList<>();//该年龄段的选项（第二级）

            for (int c=0; c<jsonBean.get(i).getAge().size(); c++){//遍历该年龄段的所有选项
                 String CityName = jsonBean.get(i).getAge().get(c).getName();
                CityList.add(CityName);//添加选项
            }
            ageOptions2Items.add(CityList);


        }

    }
    private static void initJsonData() {//解析数据


        // getJson and parseData both swallow their errors, so a missing or malformed file gives an
        // empty entity list rather than an exception.
        String JsonData = getJson(mContext,"province.json");
        ArrayList<ProvinceEntity> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                 String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
            }
            // One name list per province, added in province order so the indices line up.
            options2Items.add(CityList);


        }

    }



    /**
     * Reads an asset line by line and joins the lines with no separator, which keeps JSON valid
     * since its line breaks are only whitespace. On an IOException the stack trace is printed and
     * whatever was read so far is returned.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a JSON array and maps each element to an AgeEntity with Gson. Any exception, such as
     * a non-array input or a non-object element, stops the loop and returns the entities parsed
     * before it.
     */
    public static ArrayList<AgeEntity> parseAgeData(String result) {//Gson 解析
        ArrayList<AgeEntity> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                AgeEntity entity = gson.fromJson(data.optJSONObject(i).toString(), AgeEntity.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Same steps as parseAgeData, producing ProvinceEntity objects.
     */
    public static ArrayList<ProvinceEntity> parseData(String result) {//Gson 解析
        ArrayList<ProvinceEntity> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceEntity entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceEntity.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


}
