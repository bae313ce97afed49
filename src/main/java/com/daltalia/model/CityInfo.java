/*
 * Holds a city's type id, name and number plus its list of AreasInfo areas; toString prints all
 * four fields.
 */
package com.daltalia.model;

import java.util.ArrayList;

public class CityInfo {
    public String typeid;
    public String cityName;
    public String cityNo;
    public ArrayList<AreasInfo> areas;

    @Override
    public String toString() {
        return "CityInfo [areas=" + areas + ", cityName=" + cityName + ", cityNo=" + cityNo + ", typeid=" + typeid + "]";
    }

}
