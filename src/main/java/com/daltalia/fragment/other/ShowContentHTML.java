/*
 * Shows a web page in a fragment under a title bar. The constructors store the title, the address
 * and a zoom percentage, and initData applies the zoom and the web settings. initData then posts
 * the page load to run(), which opens a loading dialog that the progress callback closes at 100.
 * The host activity must implement FragmentInteraction, which onAttach checks. The title-bar back
 * button and the back key both send it an empty message, and destroying the view calls the
 * optional refresh callback.
 */
package com.daltalia.fragment.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;

/**
 * 显示HTML数据页面.
 * 类型：Fragment
 * 说明：用于显示 有H5上传的数据.
 */
@SuppressLint("ValidFragment")
public class ShowContentHTML extends UmengBaseFragment implements View.OnClickListener {

    private WebView webView;
    private Dialog bufferDialog;
    private TitleView titleView;
    private FragmentInteraction listterner;

    private String title;
    private String url;

    /**
     * One percentage drives both the WebSettings text zoom and the WebView initial scale, and 100
     * means unscaled.
     */
    private int mTextZoom = 100;//网页文字 缩放布率 同时用于初始缩放
    private OnBackUpdatData mOnBackUpdatData;

    /**
     * 设置标题内容样式  参数说明： textZoom<0 时按 100 (默认缩放) 处理
     *
     * @param title
     * @param url
     * @param textZoom
     * @param backUpdatData
     */
    public ShowContentHTML(String title, String url, int textZoom, OnBackUpdatData backUpdatData) {
        // Main constructor; the other constructors delegate here. A negative textZoom becomes 100,
        // so the -1 passed by the shorter constructors ends up as a text zoom and initial scale of
        // 100 percent.
        super();
        this.title = title;
        this.url = url;
        this.mOnBackUpdatData = backUpdatData;
        // Zero is kept as given, and only values below zero are replaced by 100.
        this.mTextZoom = textZoom < 0 ? 100 : textZoom;
    }

    /**
     * 设置标题为“详情”，网页文字使用默认缩放
     *
     * @param url
     */
    public ShowContentHTML(String url) {
        // A null title makes initData show the default title text instead.
        this(null, url);
    }

    /**
     * 设置标题，网页文字使用默认缩放
     *
     * @param title
     * @param url
     */
    public ShowContentHTML(String title, String url) {
        this(title, url, null);
    }

    /**
     * 设置标题，并设置标题返回刷新
     *
     * @param title
     * @param url
     * @param backUpdatData
     */
    public ShowContentHTML(String title, String url, OnBackUpdatData backUpdatData) {
        // Passing -1 selects the default zoom of 100 in the main constructor.
        this(title, url, -1, backUpdatData);
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show_content_html_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        this.titleView = findView(R.id.title_view);
        this.webView = findView(R.id.sch_webview);

        // A null or empty title falls back to the fixed default string, and the field itself is
        // left unchanged.
        this.titleView.setTitleText(TextUtils.isEmpty(this.title) ? "详情" : this.title);// 设置标题

        //获取webview后可以进行一些网页的设置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置是否支持javascript脚本.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//设置显示缩放按钮，
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        // The same number feeds both calls, so a textZoom of 150 enlarges text to 150 percent and
        // also sets the initial page scale to 150.
        settings.setTextZoom(mTextZoom);
        webView.setInitialScale(mTextZoom);// 设置初始缩放
        //加载网页
        handler.postDelayed(this, 220);
    }

    @Override
    public void initListener(View... view) {
        this.titleView.setLeftButtonListener(this);
        //可以跟踪webview的加载进度
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full 100 closes the dialog created in run(), and lower progress values
                // leave it showing.
                if (newProgress == 100) {
                    //加载完关闭进度条
                    DialogManager.dismissDialog(bufferDialog);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The host activity is told first, and then this fragment is popped off the back stack.
        listterner.process("");
        AppUtils.popBackStack((FragmentActivity) activity);
    }

    @Override
    public void run() {
        // run() executes 220 ms after initData posts it, so the fragment may have lost its
        // activity by then, and the check skips both the dialog and the load in that case.
        if (getActivity() != null) {
            bufferDialog = DialogManager.getBufferDialog(activity, AppUtils.getString(this, R.string.load_data_hint_info));
            bufferDialog.show();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // This runs on every teardown of the view, whether it comes from the back button, the back
        // key or any other removal.
        if (mOnBackUpdatData != null) {
            mOnBackUpdatData.updata();
        }
        super.onDestroyView();
    }

    /**
     * This is not an override, so it runs only when something calls it. Only a back key press-down
     * is reported and returns true, and every other key returns false so the caller can handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            listterner.process("");
            flag = true;
        }
        return flag;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Failing at attach time makes sure listterner holds the host from attach until onDetach
        // clears it.
        if (activity instanceof FragmentInteraction) {
            this.listterner = (FragmentInteraction) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listterner = null;
    }

    public interface FragmentInteraction {
        public void process(String msg);
    }

}
