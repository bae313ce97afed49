/*
 * Shows and edits the store's basic profile. Setup first requests the store info, and the first
 * record returned is written in the background into saved settings and user data. A delayed run()
 * then fills the name, phone, shop name and address fields from those saved values. The isEdit
 * flag drives setStatus(), and saveAndEdit() validates the input, asks for confirmation and calls
 * request() to send the shop name and address. Leaving by the left button or the back key notifies
 * the optional OnBackUpdatData listener.
 */
package com.daltalia.fragment.personal_center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.UserPerfectDialog;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.model.StoreInfoModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.json.TaskerExecutor;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;

@SuppressLint("ValidFragment")
public class BaseInfo extends UmengBaseFragment implements View.OnClickListener, ActivityBackCallback {

	private TitleView		mTitleView;
	private EditText		nameEt;
	private EditText		phoneEt;
	private EditText		shopNameEt;
	private EditText		addressEt;

	private Button			editSaveBtn;
	/**
	 * False means view mode. When true, saveAndEdit() validates and submits instead of entering
	 * edit mode.
	 */
	private boolean			isEdit;
	/**
	 * Optional listener called on each exit path. It may be null, and both callers check for that.
	 */
	private OnBackUpdatData	backUpdatData;

	public BaseInfo(OnBackUpdatData backUpdatData) {
		this.backUpdatData = backUpdatData;
	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_info_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		getStoreInfo(getActivity());
		mTitleView = findView(R.id.title_view);
		nameEt = findView(R.id.bil_name_etv);
		phoneEt = findView(R.id.bil_phone_etv);
		shopNameEt = findView(R.id.bil_shop_name_etv);
		addressEt = findView(R.id.bil_address_etv);
		editSaveBtn = mTitleView.getRightButton();
		editSaveBtn.setVisibility(View.GONE);
		// Posts this fragment as a Runnable on the shared handler, so run() fills the fields 220
		// ms later rather than inside initData.
		handler.postDelayed(this, 220);
	}

	@Override
	public void initListener(View... view) {
		mTitleView.setRightButtonListener(this);
		mTitleView.setLeftButtonListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_btn:
				// Pops the back stack first, then sends the same notification the back key sends.
				AppUtils.popBackStack((FragmentActivity) activity);
				if (backUpdatData != null) {
					backUpdatData.updata();
				}
				break;
			default:
				break;
		}
	}

	public void getStoreInfo(final FragmentActivity activity) {
		JsonUtil.request((BaseFragmentActivity) activity, URLS.storeInfoList,
				StoreInfoModel.genGetStoreInfoJson(), new DefaultJsonCallback() {
					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						if (jsonObject.getBooleanValue("success")) {
							// Only the first element of the obj array is saved. The status string
							// returned by saveStoreInfo is ignored here.
							saveStoreInfo(activity, (JSONObject) jsonObject.getJSONArray("obj").get(0));
						} else {
							// A missing store gets a two-button dialog whose second button opens
							// UserPerfectInfoActivity. Any other failure just shows the server's
							// msg in a one-button dialog.
							if ("NOT_FOUND_ANY_STORE".equals(jsonObject.getString("code"))) {
								UserPerfectDialog.getInstance("提示", jsonObject.getString("msg"), "暂不填写", "去填写", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(activity, UserPerfectInfoActivity.class);
										activity.startActivity(intent);
									}
								}).show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
							} else {
								DialogManager.showOneDialog(activity, "提示", jsonObject.getString("msg"), "我知道了", null);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
					}

				});
	}

	/**
	 * Returns the store's status string at once, while the writes below happen later on the
	 * TaskerExecutor thread. Callers therefore cannot count on the saved values being present when
	 * this returns.
	 */
	public static String saveStoreInfo(final Context context, final JSONObject jsonObject) {
		final String status = jsonObject.getString("status");
		TaskerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// 保存登陆用户name, 当有phone数据, 使用phone覆盖.
				String phone = jsonObject.getString("phone");
				// Example: a record whose phone is null or "" stores the current saved user name
				// under "phone" instead.
				if (TextUtils.isEmpty(phone)) {
					phone = UserDataUtils.getUserName(context);
				}
				ConfigUtils.putString(context, "phone", phone);
				ConfigUtils.putString(context, "reciveName", jsonObject.getString("receiver"));
				ConfigUtils.putString(context, "owner", jsonObject.getString("owner"));
				ConfigUtils.putString(context, "isSend", jsonObject.getString("send"));
				UserDataUtils.setUid(jsonObject.getIntValue("retailUserId"));
				UserDataUtils.setStoreId(jsonObject.getIntValue("retailStoreId"));
				UserDataUtils.setUserName(context, jsonObject.getString("username"));
				UserDataUtils.setShopName(context, jsonObject.getString("name"));
				UserDataUtils.setAddress(context, jsonObject.getString("address"));
				ConfigUtils.putString(context, "shopStatus", status);
				ConfigUtils.putString(context, "location", jsonObject.getString("location"));
				ConfigUtils.putString(context, "averageScore", jsonObject.getString("averageScore"));
				ConfigUtils.putString(context, "isOpen", jsonObject.getString("open"));
				ConfigUtils.putString(context, "idCard", jsonObject.getString("idCard"));
				ConfigUtils.putString(context, "shopName", jsonObject.getString("name"));
				ConfigUtils.putString(context, "accountNo", jsonObject.getString("accountNo"));
				ConfigUtils.putString(context, "subBranch", jsonObject.getString("subBranch"));
				ConfigUtils.putString(context, "storeInfo", jsonObject.toJSONString());
			}
		});
		return status;
	}

	/**
	 * Works as a toggle. In view mode it only enters edit mode. In edit mode it checks shop name,
	 * then address, then phone, and stops at the first empty or too-short value with a toast.
	 */
	private void saveAndEdit() {
		if (isEdit) {
			final String shopName = shopNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(shopName)) {
				ToastUtil.shortToast(activity, "请输入商铺名称");
				return;
			}
			final String address = addressEt.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				ToastUtil.shortToast(activity, "请输入店铺地址");
				return;
			}
			final String phoneStr = phoneEt.getText().toString().trim();
			if (TextUtils.isEmpty(phoneStr)) {
				ToastUtil.shortToast(activity, "请输入联系手机号码");
				return;
			} else if (phoneStr.length() > 0 && phoneStr.length() < 11) {
				ToastUtil.shortToast(activity, "请输入11位手机号码");
				return;
			}
			DialogManager.showTwoDialog(getActivity(), "提示", "提交资料后, 资料将重新审核！\n审核中,不可使用所有功能?", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling leaves edit mode and re-runs run() after 220 ms, which
							// reloads the fields from saved values and discards the typed changes.
							BaseFragment.handler.postDelayed(BaseInfo.this, 220);
							isEdit = false;
							setStatus();
							dialog.dismiss();
						}
					},
					"提交", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							request(shopName, address);
							dialog.dismiss();
						}
					});
		} else {
			isEdit = true;
			setStatus();
		}
	}

	@Override
	public void run() {
		// Every value comes from saved settings or user data: the name from the "owner" key and
		// the phone from the saved user name.
		mTitleView.setTitleText("基本资料");
		editSaveBtn.setText("编辑");
		nameEt.setText(ConfigUtils.getString(activity, "owner", ""));
		phoneEt.setText(UserDataUtils.getUserName(activity));
		shopNameEt.setText(UserDataUtils.getShopName(activity));
		addressEt.setText(UserDataUtils.getAddress(activity));
	}

	/**
	 * Sends the store id with the new shop name and address. On success it leaves edit mode and
	 * stores both values locally, so run() shows them next time.
	 */
	public final void request(final String shopName, final String address) {
		// 网络请求
		JsonUtil.request(BaseInfo.this, URLS.editStoreInfo, StoreInfoModel.genEditStoreInfo(
				UserDataUtils.getStoreId(), shopName, address),
				new BufferDialogJsonCallback((FragmentActivity) activity, "正在修改, 请稍候...", false) {
					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						ToastUtil.longToast(activity, jsonObject.getString("msg"));
						if (jsonObject.getBoolean("success")) {
							isEdit = false;
							setStatus();
							UserDataUtils.setAddress(activity, address);
							UserDataUtils.setShopName(activity, shopName);
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						ToastUtil.shortToast(activity, AppUtils.getString(BaseInfo.this, R.string.network_error));
					}
				});
	}

	public void setStatus() {
		// Selected state and label both mirror isEdit. Only the phone field's enabled state is
		// switched here.
		editSaveBtn.setSelected(isEdit);
		if (isEdit) {
			editSaveBtn.setText("保存");
		} else {
			editSaveBtn.setText("编辑");
		}
		phoneEt.setEnabled(isEdit);
	}

	@Override
	public boolean onKeyBackDown(int keyCode, KeyEvent event) {
		// Sends the same notification as the left button but does not pop the back stack here. The
		// true result is handed back to whoever invoked this callback.
		if (backUpdatData != null) {
			backUpdatData.updata();
		}
		return true;
	}
}
