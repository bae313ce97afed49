/*
 * Shows an icon with a count badge inflated from tag_icon_layout; showNumView hides the badge at
 * zero and plays a bounce-scale animation when a shown non-zero count changes to a different
 * value.
 */
package com.daltalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.utils.DurX;
import com.daltalia.utils.NumberFormatUtils;

public class TagIconView extends RelativeLayout {
	private ImageView icon_iv;
	private TextView num_tv;

	public TagIconView(Context context) {
		super(context);
		initView();
	}

	public TagIconView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.tag_icon_layout, this, true);
		icon_iv = findViewById(R.id.icon_iv);
		num_tv = findViewById(R.id.num_tv);
	}

	public ImageView getIconView() {
		return icon_iv;
	}

	public TextView getNumView() {
		return num_tv;
	}

	public void hideNumView() {
		num_tv.setVisibility(View.GONE);
	}

	public void showNumView(int value) {
		// The previous count is read back from the label itself, so no separate field holds it.
		int numView = NumberFormatUtils.parseInt(num_tv.getText().toString());

		num_tv.setVisibility((value == 0 ? View.GONE : View.VISIBLE));
		// Example: 3 to 5 bounces, while 0 to 5, 5 to 5 and 5 to 0 do not.
		if (num_tv.getVisibility() == View.VISIBLE && numView != 0 && numView != value) {
			DurX.putOn(num_tv).animate().interpolator(new BounceInterpolator()).scale(1.5f, 1f).duration(300);
		}
		num_tv.setText(value + "");
	}
}
