/*
 * Inflates a share title-bar layout into this RelativeLayout and paints it with the shared title
 * background color. It keeps references to the title text, the left and right buttons and a tag
 * icon view. Each setter forwards to one of those children, which exist once the constructor
 * returns. The tag methods show, set, read and hide a number on the tag icon.
 */
package com.daltalia.combination;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.utils.NumberFormatUtils;
import com.daltalia.view.TagIconView;
import com.cynovio.utils.ViewUtils;

public class ShareTitleView extends RelativeLayout {

    private TextView titleText;
    private Button leftButton;
    private Button rightButton;
    private TagIconView tagIconView;

    /**
     * Only the (Context, AttributeSet) constructor exists, which is the one used when inflating
     * from XML.
     */
    public ShareTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * inflate attaches the layout to this view, so the children can be found by searching this.
     */
    private void initView(Context context) {
        inflate(context, R.layout.share_title_layout, this);
        setBackgroundColor(MyColors.titleBg);
        titleText = (TextView) ViewUtils.findViewById(this, R.id.title_text_tv);
        leftButton = (Button) ViewUtils.findViewById(this, R.id.title_left_btn);
        rightButton = (Button) ViewUtils.findViewById(this, R.id.title_right_btn);
        tagIconView = (TagIconView) ViewUtils.findViewById(this, R.id.title_right_icon_tiv);
    }

    public void setTitleText(String text){
        titleText.setText(text);
    }

    public void setLeftText(String text){
        leftButton.setText(text);
    }

    public void setRightText(String text){
        rightButton.setText(text);
    }

    /**
     * Size is in scaled pixels, the unit used by TextView.setTextSize(float).
     */
    public void setLeftTextSize(int size){
        leftButton.setTextSize(size);
    }

    public void setRightTextSize(int size){
        rightButton.setTextSize(size);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftVisibility(int visibility){
        leftButton.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility){
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonListener(OnClickListener listener){
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(OnClickListener listener){
        rightButton.setOnClickListener(listener);
    }

    /**
     * Expects a drawable resource id.
     */
    public void setLeftBackground(int resid){
        leftButton.setBackgroundResource(resid);
    }

    public void setRightBackground(int resid){
        rightButton.setBackgroundResource(resid);
    }

    /**
     * Expects a color int, not a color resource id.
     */
    public void setRightTextColor(int textColor){
        rightButton.setTextColor(textColor);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TagIconView getTagIconView() {
        return tagIconView;
    }

    /**
     * false uses GONE, so the icon also gives up its layout space.
     */
    public void setTagIconVisibity(boolean isShow) {
        tagIconView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTagIconImg(@DrawableRes int resId) {
        tagIconView.getIconView().setImageResource(resId);
    }

    /**
     * Goes through TagIconView.showNumView, whereas the String overload only sets the number
     * view's text.
     */
    public void setTagNum(int num) {
        tagIconView.showNumView(num);
    }

    public void setTagNum(String num) {
        tagIconView.getNumView().setText(num);
    }

    public String getTagNumText() {
        return tagIconView.getNumView().getText().toString().trim();
    }

    /**
     * Parses the trimmed text currently shown in the number view.
     */
    public int getTagNum() {
        return NumberFormatUtils.parseInt(getTagNumText());
    }

    public void hideTagNum() {
        tagIconView.hideNumView();
    }

    /**
     * The listener covers the whole tag icon view, not only its number.
     */
    public void setTagIconListerner(OnClickListener clickListener) {
        tagIconView.setOnClickListener(clickListener);
    }
}
