/*
 * Shows a cancelable card with a shop's name, owner, phone and address, plus buttons to call the
 * phone or close. The four values come through the constructor and are stored both in fields and
 * in the arguments bundle. onCreateDialog inflates the layout, initData fills the text views
 * (restoring the fields from the bundle when needed), and initListener routes both buttons to
 * onClick. The call button starts an ACTION_CALL intent for the stored phone.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.cynovio.utils.ViewUtils;

@SuppressLint("ValidFragment")
public class EateryInfoDialog extends DialogFragment implements View.OnClickListener
{
	public static final String TAG = "EateryInfoDialog"; 
    private String shopname;
    private String owner;
    private String phone;
    private String address;
	/**
	 * Root view inflated in onCreateDialog; initData and initListener search it, so they must run
	 * after inflation.
	 */
	private View eateryInfo;
	
	public EateryInfoDialog()
	{
		super();
	}

	public EateryInfoDialog(String shopname, String owner, String phone, String address)
	{
		super();
		this.shopname = shopname;
		this.owner = owner;
		this.phone = phone;
		this.address = address;
		Bundle args = new Bundle();
		args.putString("shopname", shopname);
		args.putString("owner", owner);
		args.putString("phone", phone);
		args.putString("address", address);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		
		eateryInfo = View.inflate(getActivity(), R.layout.eatery_info_dialog_layout, null);
		initData();
		initListener();
		Dialog dialog = new Dialog(getActivity(), com.ericssonlabs.R.style.MyDiyDialogTheme);
		dialog.setCancelable(true);
		dialog.setContentView(eateryInfo);
		return dialog;
	}

	private void initData()
	{
		// Only shopname is checked: when it is null and arguments exist, all four fields are
		// reloaded from the bundle.
		if (shopname == null && getArguments() != null)
		{
			shopname = getArguments().getString("shopname");
			owner = getArguments().getString("owner");
			phone = getArguments().getString("phone");
			address = getArguments().getString("address");
		}
		TextView shopnameTv = (TextView) ViewUtils.findViewById(eateryInfo, R.id.eidl_shopname_tv);
		TextView ownerTv = (TextView) ViewUtils.findViewById(eateryInfo, R.id.eidl_owner_tv);
		TextView phoneTv = (TextView) ViewUtils.findViewById(eateryInfo, R.id.eidl_phone_tv);
		TextView addressTv = (TextView) ViewUtils.findViewById(eateryInfo, R.id.eidl_minuteaddress_tv);
		// Null values leave the text views empty.
		shopnameTv.setText(shopname);
		ownerTv.setText(owner);
		phoneTv.setText(phone);
		addressTv.setText(address);
	}
	
	private void initListener()
	{
		eateryInfo.findViewById(R.id.eidl_call_phone_btv).setOnClickListener(this);
		eateryInfo.findViewById(R.id.eidl_clase_btv).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.eidl_clase_btv:
			{
				dismiss();
				break;
			}
			case R.id.eidl_call_phone_btv:
			{
				// The CALL action dials directly and needs the CALL_PHONE permission; without it
				// startActivity throws SecurityException. For example, phone "123" gives the URI
				// "tel:123".
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
				startActivity(phoneIntent);
				break;
			}
		}
	}
}
