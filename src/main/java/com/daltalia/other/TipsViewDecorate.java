/*
 * Shows and hides an error text view, and supplies a text watcher that hides the tip after any
 * edit. The tip view must be set, through the constructor or setTipView, before any tip method
 * runs or the watcher fires.
 */
package com.daltalia.other;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.daltalia.impl.BaseTextWatch;

public class TipsViewDecorate {
    private TextView tipView;
    private BaseTextWatch mBaseTextWatch;

    public TipsViewDecorate(){
        super();
    }

    public TipsViewDecorate(TextView tipView) {
        this.tipView = tipView;
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    public void showErrorTips(String tips){
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tips);
    }

    public void hideTips(){
        tipView.setVisibility(View.GONE);
    }

    public BaseTextWatch getTextChangeHideTips(){
        // A single watcher is created and cached; it calls hideTips on whatever view tipView holds
        // when it fires.
        if(mBaseTextWatch ==null){
            mBaseTextWatch = new BaseTextWatch(){
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    hideTips();
                }
            };
        }
        return mBaseTextWatch;
    }

}
