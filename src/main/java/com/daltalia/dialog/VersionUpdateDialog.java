/*
 * Update prompt that downloads a new APK and installs it. initData shows the version and notes and
 * hides the later button for a forced update. Later stores the version code, may resume login and
 * closes; update swaps in progress views and starts a DownloadTasker with this dialog as listener.
 * onUpdate maps progress to a 0 to 100 bar, and onSuccess installs the file only if its package
 * name and signatures match the running app.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;
import com.daltalia.main.ExampleApplication;
import com.daltalia.utils.SharedPreferencesUtils;
import com.daltalia.utils.UserUtils;
import com.cynovio.internal.download.DownloadListener;
import com.cynovio.internal.download.DownloadTasker;
import com.cynovio.utils.ApkUtil;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;
import com.cynovio.utils.UiUtils;

import java.io.File;
import java.util.Arrays;

/**
 * The constructor's values are also kept in the arguments, so a fragment that the system re-creates
 * through the no-arg constructor reads them back in initData; all but isLoginToUpdate, since the
 * login it would resume went with the old screen.
 */
@SuppressLint("ValidFragment")
public class VersionUpdateDialog extends BaseDialogFragment implements View.OnClickListener, DownloadListener {
    private static final String TAG = "VersionUpdateDialog";
    private static final int BAR_MAX = 100;

    private String mVersion;
    private String mMsg;
    private String mUrl;
    private boolean mForceUpdate;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private TextView mNoUpdateTv;
    private TextView mUpdateTv;
    private ProgressBar mProgressBar;
    private TextView mPercentTv;
    private boolean mIsLoginToUpdate;
    private String mVersionCode;

    public VersionUpdateDialog() {
    }

    @SuppressLint("ValidFragment")
    public VersionUpdateDialog(String version, String versionCode, boolean forceUpdate, String msg, String url, boolean isLoginToUpdate) {
        mVersion = version;
        mMsg = msg;
        mUrl = url;
        mForceUpdate = forceUpdate;
        mIsLoginToUpdate = isLoginToUpdate;
        mVersionCode = versionCode;
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("versionCode", versionCode);
        args.putBoolean("forceUpdate", forceUpdate);
        args.putString("msg", msg);
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.version_update_dialog_layout, null);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // A null mVersion marks a fragment re-created through the no-arg constructor, so the
        // values are read back from the arguments.
        if (mVersion == null && getArguments() != null) {
            Bundle args = getArguments();
            mVersion = args.getString("version");
            mVersionCode = args.getString("versionCode");
            mForceUpdate = args.getBoolean("forceUpdate");
            mMsg = args.getString("msg");
            mUrl = args.getString("url");
        }
        rootView.setBackgroundDrawable(UiUtils.getShapeRectangle(6, Color.WHITE, 0,
                Color.WHITE));
        mTitleTv = findView(R.id.vudl_title_tv);
        mMsgTv = findView(R.id.vudl_msg_tv);
        mNoUpdateTv = findView(R.id.vudl_no_update_btv);
        mUpdateTv = findView(R.id.vudl_update_btv);
        // Back and outside touches can't close it; only the later button or a download result
        // does.
        setCancelable(false);

        // A forced update hides the later button, leaving update as the only way out.
        mNoUpdateTv.setVisibility(mForceUpdate ? View.GONE : View.VISIBLE);
        mTitleTv.setText("版本更新v" + mVersion);
        mMsgTv.setText(mMsg);
    }

    @Override
    protected void initListener(View rootView, Bundle savedInstanceState) {
        // Uses the views found in initData, so initData has to have run first; before that both
        // fields are null.
        mNoUpdateTv.setOnClickListener(this);
        mUpdateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vudl_no_update_btv:
                // The skipped version code is stored under the TalkToYouLater key through the
                // application context.
                SharedPreferencesUtils.InsertStringToSharedPreferences(ExampleApplication.getInstance(), "TalkToYouLater", mVersionCode);
                // Login resumes only for an optional update opened with isLoginToUpdate true; a
                // re-created dialog has false and skips it.
                if (!mForceUpdate && mIsLoginToUpdate) {
                    UserUtils.verifyUser(getActivity(), UserUtils.loginCallback, UserUtils.jsonObject);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.vudl_update_btv:
                startUpdate();
                break;
        }
    }

    private void startUpdate() {
        mTitleTv.setText("正在更新");
        mMsgTv.setVisibility(View.GONE);
        mUpdateTv.setVisibility(View.GONE);
        mNoUpdateTv.setVisibility(View.GONE);
        // The progress bar and percent text are found only after this container is shown, and
        // onUpdate relies on them, so this must precede the download.
        findView(R.id.version_update_bar_vs).setVisibility(View.VISIBLE);
        mProgressBar = findView(R.id.vudl_progress_bar_pb);
        mPercentTv = findView(R.id.vudl_percent_tv);
        mProgressBar.setMax(BAR_MAX);
        mProgressBar.setProgress(0);
        // The APK is saved in the external cache. getExternalCacheDir returns null when storage
        // is not available, which fails the update as a failed download does.
        File cacheDir = getContext().getExternalCacheDir();
        if (null == cacheDir) {
            onFailure(null, 0);
            return;
        }
        // Hands the URL, the cache directory and this dialog to DownloadTasker; progress and the
        // result come back through the DownloadListener methods below.
        DownloadTasker.getInstance(mUrl, cacheDir.getAbsolutePath(), this);
    }

    @Override
    public void onPrepare(String url) {
        LogUtil.d(TAG, "下载地址 : " + url);
    }

    @Override
    public void onStart(int totleSize) {
        LogUtil.d(TAG, "开始下载, 文件大小 : " + totleSize);
    }

    @Override
    public void onUpdate(int totleSize, int current) {
        // Example: current 512 of totleSize 2048 gives 0.25 × 100 = 25. With a total of 0, current
        // 0 gives NaN, which casts to 0, and a positive current gives Infinity, which casts to
        // Integer.MAX_VALUE.
        int percent = (int) (((double) current / (double) totleSize) * BAR_MAX);
        mProgressBar.setProgress(percent);
        mPercentTv.setText("更新至" + percent + "%");
        LogUtil.d(TAG, "" + percent);
    }

    @Override
    public void onSuccess(int totleSize, String filePath) {
        // The APK is installed only if hasSameSignatureAsApp accepts it; otherwise it is reported
        // as a failed download and nothing is installed.
        if (!hasSameSignatureAsApp(getContext(), filePath)) {
            ToastUtil.shortToast(getContext(), "下载失败");
            if(null != getContext() && isVisible()) {
                this.dismissAllowingStateLoss();
            }
            return;
        }
        ToastUtil.shortToast(getContext(), "下载成功");
        if(null != getContext() && isVisible()) {
            this.dismissAllowingStateLoss();
        }
        ApkUtil.instatllApk(getContext(), filePath);
    }

    /**
     * True only when the file parses as a package whose name equals this app's, it carries at
     * least one signature, and its signature array equals the installed app's element by element
     * in order. A null context, a null path or an unparsable file gives false.
     */
    private boolean hasSameSignatureAsApp(Context context, String filePath) {
        if (null == context || null == filePath) return false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (null == archive || !context.getPackageName().equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return null != archive.signatures && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the installed package also counts as a mismatch.
            return false;
        }
    }

    @Override
    public void onFailure(Throwable t, int responseCode) {
        ToastUtil.shortToast(getContext(), "下载失败");
        // The toast comes before this check; only the dismiss is skipped when the dialog is
        // detached or hidden.
        if(null == getContext() || !isVisible()) return;
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onFinish() {}
}
