/*
 * Shows a static about screen. The title bar gets a fixed title and a back button that pops the
 * fragment back stack, and a text view shows a version label built from the app's version name.
 */
package com.daltalia.fragment.personal_center;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.utils.AppTools;
import com.daltalia.utils.AppUtils;
import com.cynovio.base.BaseFragment;

public class About extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.about_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		//加载view
		TitleView titleView = findView(R.id.title_view);
		titleView.setTitleText("关于我们");
		titleView.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.popBackStack((FragmentActivity) activity);
			}
		});
		((TextView)findView(R.id.ab_version_tv)).setText("当前版本" + AppTools.getAppVersionName(getContext()));
	}

}
