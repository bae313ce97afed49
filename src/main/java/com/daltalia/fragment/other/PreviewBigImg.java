/*
 * Full-screen pager for previewing a list of images. Each page is inflated from
 * preview_big_img_item and handed to BitmapLoader with the image string for its position and
 * MainActivity's placeholder bitmap. The title's back button removes this fragment from the back
 * stack.
 */
package com.daltalia.fragment.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.main.MainActivity;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.view.PhotoViewViewPager;
import com.cynovio.bitmaploader.BitmapLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览大图
 */
@SuppressLint("ValidFragment")
public class PreviewBigImg extends UmengBaseFragment{

	private TitleView mTitleView;
	private PhotoViewViewPager mViewPager;
	/**
	 * Image strings, one page per entry; a null list gives zero pages.
	 */
	private List<String> mImgList;
	
	public PreviewBigImg(List<String> imglist){
		this.mImgList = imglist;
	}
	
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.preview_big_img, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mTitleView = findView(R.id.title_view);
		mViewPager = findView(R.id.pbi_viewpager_vp);
		mViewPager.setAdapter(new MyAdapter());
		mTitleView.setTitleText("大图预览");
		mTitleView.setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentUtil.popBackStackAndRemove(getActivity(), PreviewBigImg.this);
			}
		});
		
	}
	
	/**
	 * The page view itself is the key object returned by instantiateItem, and destroyItem and
	 * isViewFromObject both rely on that.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null list yields 0 pages, so instantiateItem is never called with it.
			return mImgList == null ? 0 : mImgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the very view it added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getActivity(), R.layout.preview_big_img_item, null);
			// The cast needs the host activity to be MainActivity, which supplies the placeholder
			// bitmap.
			BitmapLoader.loader(view, mImgList.get(position),((MainActivity)activity).getProdctBitmap());
			// addView throws if the child already has a parent, so any existing parent link is
			// cleared first.
			if(view != null && view.getParent() != null) {
				container.removeView(view);
			}
			if(view != null){
				container.addView(view);
			} else {
				View v = View.inflate(getActivity(), R.layout.preview_big_img_item, null);
				PhotoView photoView = (PhotoView) v.findViewById(R.id.pbii_img_iv);
				view = null;
			}
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Casts the key back to the View that instantiateItem added.
			container.removeView((View) object);
		}
		
	}
	
}
