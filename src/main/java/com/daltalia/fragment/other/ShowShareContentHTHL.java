/*
 * Shows a web page like the plain viewer and adds a share sheet. The right title button builds a
 * bottom popup with WeChat friend, WeChat moments, copy-link and cancel entries, and it dims the
 * activity window while the popup is open. A single onClick handles both the title-bar back button
 * and the popup entries by dispatching on view id. The loaded address and title are what gets
 * shared or copied. The host must implement ShowContentHTML.FragmentInteraction, and destroying
 * the view calls the optional refresh callback.
 */
package com.daltalia.fragment.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.ShareTitleView;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.UMShareUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 显示HTML数据页面.
 * 类型：Fragment
 * 说明：用于显示 有H5上传的数据.
 */
@SuppressLint("ValidFragment")
public class ShowShareContentHTHL extends UmengBaseFragment implements View.OnClickListener {

    private WebView webView;
    private Dialog bufferDialog;
    private ShareTitleView titleView;
    /**
     * This is typed as the plain viewer's interface, so an activity that implements it can host
     * both fragments.
     */
    private ShowContentHTML.FragmentInteraction listterner;

    private String title;
    private String url;

    /**
     * One percentage drives both the text zoom and the initial scale, and 100 means unscaled.
     */
    private int mTextZoom = 100;//网页文字 缩放布率 同时用于初始缩放
    private OnBackUpdatData mOnBackUpdatData;

    ClipboardManager mClipboard;
    ClipData mClip;

    public ShowShareContentHTHL(String title, String url, int textZoom, OnBackUpdatData backUpdatData) {
        super();
        this.title = title;
        this.url = url;
        this.mOnBackUpdatData = backUpdatData;
        // A negative textZoom becomes 100, while zero is kept; the shorter constructors pass -1 and
        // so get the default 100 percent.
        this.mTextZoom = textZoom < 0 ? 100 : textZoom;
    }

    /**
     * 设置标题为“详情”，网页文字使用默认缩放
     *
     * @param url
     */
    public ShowShareContentHTHL(String url) {
        this(null, url);
    }

    /**
     * 设置标题，网页文字使用默认缩放
     *
     * @param title
     * @param url
     */
    public ShowShareContentHTHL(String title, String url) {
        this(title, url, null);
    }

    /**
     * 设置标题，并设置标题返回刷新
     *
     * @param title
     * @param url
     * @param backUpdatData
     */
    public ShowShareContentHTHL(String title, String url, OnBackUpdatData backUpdatData) {
        // Passing -1 means the main constructor uses the default zoom of 100.
        this(title, url, -1, backUpdatData);
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show_share_content_html_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        this.titleView = findView(R.id.title_view);
        this.webView = findView(R.id.sch_webview);
        // The default is written back into the field here, so the share entries also send it as
        // the page title.
        if (TextUtils.isEmpty(this.title)) {
            this.title = "详情";
        }
        this.titleView.setTitleText(this.title);// 设置标题

        //获取webview后可以进行一些网页的设置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置是否支持javascript脚本.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//设置显示缩放按钮，
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(mTextZoom);
        webView.setInitialScale(mTextZoom);// 设置初始缩放
        //加载网页
        handler.postDelayed(this, 220);

        // The clipboard is looked up once here and reused by every copy-link tap.
        mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public void initListener(View... view) {
        this.titleView.setLeftButtonListener(this);
        //可以跟踪webview的加载进度
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //加载完关闭进度条
                    DialogManager.dismissDialog(bufferDialog);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Each tap on the right button builds a new popup through initPop instead of reusing an
        // earlier one.
        this.titleView.setRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initPop();
            }
        });
        this.titleView.setRightBackground(R.drawable.back_btn_confirmed);

    }


    @Override
    public void onClick(View v) {
        // The popup entries and the title-bar back button share this listener, and any id not
        // listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_wechat_btn:
                // This shares the page url and title with a two-space description, and the result
                // listener ignores the outcome.
                UMShareUtil.shareUMWebDefault(getActivity(), R.drawable.app_logo, url, title, "  ", SHARE_MEDIA.WEIXIN, shareListener);
                // Dismissing fires the popup's dismiss listener, which restores full window
                // brightness.
                mPopWindow.dismiss();
                break;
            case R.id.tv_friends_circle_icon:
                UMShareUtil.shareUMWebDefault(getActivity(), R.drawable.app_logo, url, title, "  ", SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                mPopWindow.dismiss();
                break;
            case R.id.tv_link_btn:
                String text = url;
                // The raw url is copied as plain text under the label "text", and a toast confirms
                // it.
                mClip = ClipData.newPlainText("text", text);
                mClipboard.setPrimaryClip(mClip);
                mPopWindow.dismiss();
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_cancel:
                mPopWindow.dismiss();
                break;
            case R.id.title_left_btn:
                // The host activity is told first, and then this fragment is popped off the back
                // stack.
                listterner.process("");
                AppUtils.popBackStack((FragmentActivity) activity);
                break;
        }
    }

    @Override
    public void run() {
        // run() executes 220 ms after initData posts it, so the check skips the dialog and the
        // load if the activity is already gone.
        if (getActivity() != null) {
            bufferDialog = DialogManager.getBufferDialog(activity, AppUtils.getString(this, R.string.load_data_hint_info));
            bufferDialog.show();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (mOnBackUpdatData != null) {
            mOnBackUpdatData.updata();
        }
        super.onDestroyView();
    }

    /**
     * This is not an override, so it runs only when something calls it. Only a back key press-down
     * is reported and returns true, and every other key returns false.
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
        // The check accepts the plain viewer's interface, so one host type serves both fragments.
        if (activity instanceof ShowContentHTML.FragmentInteraction) {
            this.listterner = (ShowContentHTML.FragmentInteraction) activity;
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


    /**
     * This is replaced on each initPop call, and the entry handlers dismiss whichever popup was
     * built last.
     */
    private PopupWindow mPopWindow;
    /**
     * 分享列表
     */
    private View parent;
    private TextView mTv_wechat_btn;// 分享到微信好友
    private TextView mTv_friends_circle_icon;// 分享到微信朋友圈
    private TextView mTv_link_btn;// 复制链接
    private TextView mTv_cancel;// 取消分享按钮

    private void initPop() {

        parent = getActivity().getWindow().getDecorView();
        View popView = View.inflate(getActivity(), R.layout.share_pop_layout, null);
        mTv_wechat_btn = (TextView) popView.findViewById(R.id.tv_wechat_btn);
        mTv_friends_circle_icon = (TextView) popView.findViewById(R.id.tv_friends_circle_icon);
        mTv_link_btn = (TextView) popView.findViewById(R.id.tv_link_btn);
        mTv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);

        // This dims the activity window to 70 percent before the sheet shows, and the dismiss
        // listener sets it back to 1.
        backgroundAlpha(0.7f);

        // The sheet uses the full screen width so that it spans the bottom edge.
        int w = getResources().getDisplayMetrics().widthPixels;// 获取屏幕宽度(px)
        mPopWindow = new PopupWindow(popView, w, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable, a non-null background lets a tap outside the sheet
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);

        mTv_wechat_btn.setOnClickListener(this);
        mTv_friends_circle_icon.setOnClickListener(this);
        mTv_link_btn.setOnClickListener(this);
        mTv_cancel.setOnClickListener(this);

        // The anchor view only supplies the window token. With BOTTOM|CENTER_HORIZONTAL gravity
        // and zero offsets, the sheet sits at the bottom centre of the screen.
        mPopWindow.showAtLocation(findView(R.id.title_right_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Full window brightness comes back on any dismissal, whether from an entry, from cancel
        // or from an outside tap.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Every callback is empty, so a share that succeeds, fails or is cancelled gives no feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // This changes the alpha of the whole activity window, where 0.7 dims it and 1 restores
        // it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
