/*
 * Holds an area's name and number, and toString prints both fields.
 */
package com.daltalia.model;

public class AreasInfo {
    public String areaName;
    public String areaNo;

    @Override
    public String toString() {
        return "AreasInfo [areaName=" + areaName + ", areaNo=" + areaNo + "]";
    }

}
