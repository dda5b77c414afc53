/*
 * Lets the picker library show each province by its name through getPickerViewText and hands out
 * its cities through getCityList. Neither class has setters, and CityBean exposes only the city
 * name.
 */
package com.bravivio.bravivio_bjq.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of the city picker (assets/province.json) and its cities.
 */
public class ProvinceEntity implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
