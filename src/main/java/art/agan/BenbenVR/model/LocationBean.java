package art.agan.BenbenVR.model;

import f2.a_2;

import java.util.List;

/**
 * Top-level entry with nested cities; each city lists its areas as plain strings.
 */
public class LocationBean implements a_2 {

    public String name;
    public List<CityBean> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        public String name;
        public List<String> area;
    }
}
