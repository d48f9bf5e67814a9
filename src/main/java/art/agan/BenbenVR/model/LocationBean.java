/*
 * Two-level location tree for a picker: each entry has a name and a list of cities, and each city
 * has a list of area names.
 */
package art.agan.BenbenVR.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class LocationBean implements IPickerViewData {

    public String name;
    public List<CityBean> city;

    @Override
    public String getPickerViewText() {
        // The picker shows the entry's name as its label.
        return name;
    }

    public static class CityBean {

        public String name;
        public List<String> area;
    }
}
