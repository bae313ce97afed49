/*
 * Asks the user to confirm cancelling one retail order and, on confirmation, sends the cancel
 * request and shows the result. The order id comes in through the constructor and is also saved in
 * the arguments bundle, so a recreated instance restores it in initData. Confirming dismisses the
 * dialog, then cancelOrder builds a Tasker for URLS.cancelOrder with signed parameters and passes
 * it to JsonUtil. The callback replaces the content with a CancelOrderResult page on success, or
 * shows a network-error toast on failure.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseDialogFragment;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.order.CancelOrderResult;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.SignModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.json.Tasker;
import com.cynovio.utils.ToastUtil;
import com.cynovio.utils.UiUtils;

@SuppressLint("ValidFragment")
public class CancelOrderDialog extends BaseDialogFragment implements View.OnClickListener
{
	public static final String TAG = "CancelOrderDialog";
	private String retailOrderId;
	public CancelOrderDialog()
	{
	}
	public CancelOrderDialog(String retailOrderId)
	{
		this.retailOrderId = retailOrderId;
		Bundle args = new Bundle();
		args.putString("retailOrderId", retailOrderId);
		setArguments(args);
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The wrapper frame gives the dialog content a white shape background built by UiUtils.
		FrameLayout box = new FrameLayout(getContext());
		box.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		box.setBackground(UiUtils.getShapeRectangle(6, Color.WHITE, 0, Color.WHITE));
		// With a non-null root, inflate attaches the layout inside box and returns box, so the
		// wrapper becomes the dialog's root view.
		return inflater.inflate(R.layout.cancel_order_dialog_layout, box);
	}
	@Override
	protected void initData(View rootView, Bundle savedInstanceState)
	{
		// Null only after recreation through the no-argument constructor; the id is then read from
		// the bundle.
		if (retailOrderId == null && getArguments() != null)
		{
			retailOrderId = getArguments().getString("retailOrderId");
		}
		findView(R.id.codl_cancel_btn).setOnClickListener(this);
		findView(R.id.codl_confirm_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.codl_cancel_btn:
			{
				dismiss();
				break;
			}
			case R.id.codl_confirm_btn:
			{
				// The dialog closes before the request starts, so the request's progress text is
				// the only thing shown while it runs.
				dismiss();
                FragmentUtil.printAllFragment(getActivity(), TAG);
				cancelOrder();
				break;
			}
		}
	}
	private void cancelOrder()
	{
		// new Handler() binds to the looper of the calling thread. That is the UI thread here,
		// because cancelOrder runs from onClick.
		Tasker tasker = Tasker.getInstance(URLS.cancelOrder, SignModel.genCancelOrder(retailOrderId), new Handler(), new BufferDialogJsonCallback(getActivity(), "正在取消订单", false)
		{
			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin)
			{
				// fastjson's getBooleanValue returns false when "success" is missing. The result
				// page receives that status, the server's "msg" and an empty string, and is shown
				// in place of the current content under the tag "AlreadyOrder".
				boolean status = jsonObject.getBooleanValue("success");
				FragmentUtil.replace(MainActivity.getMainActivity(), new CancelOrderResult(status, jsonObject.getString("msg"), ""), true, "AlreadyOrder");
			}
			@Override
			public void onFailure(Throwable t, int responseCode, String msg)
			{
				// Only a generic network-error string is shown; the msg passed to onFailure is not
				// displayed.
				ToastUtil.shortToast(CancelOrderDialog.this.getContext(), AppUtils.getString(CancelOrderDialog.this, R.string.network_error));
			}
		});
		JsonUtil.request(tasker);
	}
}
