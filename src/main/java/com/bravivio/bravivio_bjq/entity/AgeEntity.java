/*
 * Supplies picker rows. getPickerViewText gives the IPickerViewData label from ageName, and each
 * entry carries its own list of AgeLevelBean items nested under it.
 */
package com.bravivio.bravivio_bjq.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class AgeEntity implements IPickerViewData {


    private String ageName;

    private List<AgeLevelBean> age;

    public String getAgeName() {
        return ageName;
    }

    public void setAgeName(String ageName) {
        this.ageName = ageName;
    }

    public List<AgeLevelBean> getAge() {
        return age;
    }

    public void setAge(List<AgeLevelBean> age) {
        this.age = age;
    }

    @Override
    public String getPickerViewText() {
        return ageName;
    }

    /**
     * Its accessors are named getName and setName but read and write ageLevel.
     */
    public static class AgeLevelBean {
        private String ageLevel;

        public String getName() {
            return ageLevel;
        }

        public void setName(String ageLevel) {
            this.ageLevel = ageLevel;
        }
    }
}
