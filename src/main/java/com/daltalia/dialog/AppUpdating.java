/*
 * Shows a full-screen, non-cancelable notice that the app is under maintenance until a given time,
 * with one exit button that ends the app. The static show method checks its arguments and adds a
 * new instance to the activity's support fragment manager. The time is kept both in a field and in
 * the arguments bundle. initData reads it back from the bundle when the field is empty, as happens
 * after the system recreates the fragment through the public no-argument constructor.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;
import com.cynovio.base.ActivityCollector;

@SuppressLint("ValidFragment")
public class AppUpdating extends BaseDialogFragment
{
    /**
     * Tag under which show adds the fragment to the fragment manager.
     */
    private static final String TAG = "AppUpdating";

    private String mTime;

    public AppUpdating()
    {
    }

    /**
     * Private so callers must use show, which rejects a null activity and a null or empty time.
     * The "time" argument lets a recreated instance restore the value.
     */
    private AppUpdating(String time)
    {
        mTime = time;
        Bundle args = new Bundle();
        args.putString("time", time);
        setArguments(args);
    }

    public static void show(FragmentActivity fragmentActivity, String time)
    {
        if (null == fragmentActivity || TextUtils.isEmpty(time))
        {
            // The message includes both arguments, so the exception shows which one was null or
            // empty.
            throw new IllegalArgumentException(com.cynovio.utils.TextUtils.asCharSequence("非法参数 : fragmentActivity = ", fragmentActivity, ", time = ", time).toString());
        }
        new AppUpdating(time).show(fragmentActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The black full-screen theme without a title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.app_update_layout, container);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState)
    {
        // The field is null only on an instance built by the no-argument constructor; in that case
        // the value comes from the arguments.
        if (mTime == null && getArguments() != null)
        {
            mTime = getArguments().getString("time");
        }
        TextView timeTv = findView(R.id.apl_time_tv);
        // The displayed text is the time between a fixed leading phrase and a fixed trailing word.
        timeTv.setText(com.cynovio.utils.TextUtils.asCharSequence("维护时间至", mTime, "结束"));
        // Back presses and outside touches cannot close it, so the exit button is the only
        // control.
        setCancelable(false);
    }

    @Override
    protected void initListener(View rootView, Bundle savedInstanceState)
    {
        findView(R.id.apl_exit_tv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Exit ends the app by killing the current process, asking ActivityCollector to
                // finish activities, dismissing the dialog and calling System.exit.
                android.os.Process.killProcess(android.os.Process.myPid());
                ActivityCollector.finishAllActivity();
                dismissAllowingStateLoss();
                System.exit(0);
            }
        });
    }
}
