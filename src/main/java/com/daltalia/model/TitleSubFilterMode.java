/*
 * One selectable filter option with a display name, request value, id and checked state.
 */
package com.daltalia.model;

import com.daltalia.distributors.R;

public class TitleSubFilterMode {
    public boolean isCheck = false;

    public String name;

    public String value;

    public int id;

    /**
     * Gives 0 when unchecked, so no check-mark resource is supplied.
     */
    public int getCheckDrawableRes() {
        return isCheck?R.drawable.check_btn_gou_green:0;
    }
}
