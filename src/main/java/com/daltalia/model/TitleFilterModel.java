/*
 * Models one title-bar filter with a checked flag and a list of sub-options, and tracks the
 * selected sub-option by its index.
 */
package com.daltalia.model;

import com.daltalia.distributors.R;

import java.util.List;

public class TitleFilterModel {
    public int id;

    public String name;

    public boolean isChecked = false;

    public List<TitleSubFilterMode> subTitles;
    private int subCheckPos;

    public int getSelectDrawableResId() {
        return isChecked?R.drawable.pull_up_btn_green:R.drawable.pull_on_select_btn;
    }

    /**
     * Only marks the given option, so call setAllSubCheckFalse first to keep a single option
     * checked; subPos must lie within subTitles.
     */
    public void setSubCheckPosition(int subPos) {
        this.subCheckPos = subPos;
        subTitles.get(subPos).isCheck = true;
    }

    public void setAllSubCheckFalse() {
        for (TitleSubFilterMode m : subTitles) {
            m.isCheck = false;
        }
    }

    /**
     * Until setSubCheckPosition is called the index is 0, so the first option is returned;
     * subTitles must not be null or empty.
     */
    public TitleSubFilterMode getCheckMode() {
        return subTitles.get(subCheckPos);
    }
}
