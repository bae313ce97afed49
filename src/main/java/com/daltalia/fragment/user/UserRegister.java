/*
 * A registration screen: the user enters a phone number, a verification code and a password twice,
 * then chooses a market location in a popup. The popup walks down from city to district to market,
 * and each level's names are fetched from the server. One click handler serves both the form and
 * the popup. The shared `grade` string tells the list's item click whether a tap picks a city or a
 * district. Choices are gathered in `userModel`, which `register` validates and sends. On success
 * the credentials and the returned token are stored and the home screen replaces this one.
 */
package com.daltalia.fragment.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalia.adapter.base.AddressAdapter;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.fragment.other.ShowContentHTML;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.AreasInfo;
import com.daltalia.model.BasicAllResponseInfo;
import com.daltalia.model.CityInfo;
import com.daltalia.model.UserModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.utils.VerifyCodeHandler;
import com.cynovio.internal.Internal;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.DevicesUtils;
import com.cynovio.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The fragment is the click listener for its own form views and also for the popup views that
 * `initPop` creates. Every click therefore arrives in one `onClick` and is routed by view id.
 */
public class UserRegister extends UmengBaseFragment implements View.OnClickListener {

    private EditText phoneEt;
    private EditText verifyEt;
    private EditText passwdEt;
    private TextView sendVerifyTv;
    private TextView registerTv;
    private CheckBox userProtocol;
    private EditText mUser_register_user_passwd_et_again;
    private TextView mUser_register_user_address_et;
    private TextView user_register_sound_verify;
    /**
     * Filled by `getMarketDistrictList` with `addAll`. `initPop` passes it in as `data`, and a tap
     * on a city row uses its list position as an index into it.
     */
    private ArrayList<CityInfo> cityData;
    /**
     * The districts of the city picked last. They are set when a city is tapped, and read again
     * when a district is tapped or the region tab is pressed.
     */
    private ArrayList<AreasInfo> areas;
    /**
     * The one name list given to `addressAdapter`. It holds city names or district names,
     * depending on `grade`.
     */
    private ArrayList<String> addressNameList;
    /**
     * The market names from the last `loadMarketData` success. A tap on a market row uses its list
     * position as an index into it.
     */
    private ArrayList<String> marketList;
    private View parent;
    private PopupWindow mPopWindow;
    private TextView mTv_address_city;
    private TextView mTv_address_region;
    private TextView mTv_address_name;
    private ImageView mIv_cancel;
    private RelativeLayout mRl_address;
    private EditText mEt_address;
    private TextView mTv_srue_address;
    private View mView;
    /**
     * Gathers username, code, password, `marketName` and device number. `genRegisterJson` then
     * turns it into the request body.
     */
    private UserModel userModel;

    @Override
    public View initView(LayoutInflater inflater, Bundle saveInstanceState) {
        // Inflated with a null root, so the fragment base class attaches the returned view.
        return inflater.inflate(R.layout.user_register_layout, null);
    }

    @Override
    public void initData(Bundle saveInstanceState, View... views) {
        cityData = new ArrayList<>();
        addressNameList = new ArrayList<>();
        phoneEt = this.findView(R.id.user_register_user_phone_et);
        verifyEt = this.findView(R.id.user_register_user_verify_et);
        passwdEt = this.findView(R.id.user_register_user_passwd_et);
        mUser_register_user_passwd_et_again = this.findView(R.id.user_register_user_passwd_et_again);
        sendVerifyTv = this.findView(R.id.user_register_verify_tv);
        registerTv = this.findView(R.id.user_register_register_tv);
        userProtocol = this.findView(R.id.user_con_protocol_cb);
        mUser_register_user_address_et = this.findView(R.id.user_register_user_address_et);
        user_register_sound_verify = this.findView(R.id.user_register_sound_verify);
        // The voice-code link is shown from the start, beside the SMS button.
        user_register_sound_verify.setText(Html.fromHtml("短信接收不到？点击获取  <strong>语音验证码</strong>"));
        user_register_sound_verify.setVisibility(View.VISIBLE);
        userModel = new UserModel();
        // The phone and password fields are prefilled from the arguments. Missing keys fall back
        // to empty text.
        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneEt.setText(arguments.getString("phone", ""));
            passwdEt.setText(arguments.getString("password", ""));
        }
    }

    @Override
    public void initListener(View... views) {
        this.findView(R.id.user_register_skip_login_tv).setOnClickListener(this);
        this.findView(R.id.user_protocol_btv).setOnClickListener(this);
        this.findView(R.id.url_clean_username_box_btv).setOnClickListener(this);

        mUser_register_user_address_et.setOnClickListener(this);
        sendVerifyTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        user_register_sound_verify.setOnClickListener(this);

        CheckBox visualCb = this.findView(R.id.url_visual_cb);
        visualCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the box is checked the password is masked; when it is unchecked the
                // password is shown as plain text.
                passwdEt.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });
        CheckBox visualCb_again = this.findView(R.id.url_visual_cb_again);
        visualCb_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUser_register_user_passwd_et_again.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                mPopWindow.dismiss();
                break;
            // The city tab goes back to the first level. It hides both breadcrumbs, shows the
            // placeholder, hides the market list and the manual-entry row, and then fetches the
            // cities again; the fetch callback refills the list.
            case R.id.tv_address_city:
                mTv_address_city.setVisibility(View.GONE);
                mTv_address_region.setVisibility(View.GONE);
                mTv_address_name.setVisibility(View.VISIBLE);
                mLv_address_city.setVisibility(View.VISIBLE);
                mLv_address_market.setVisibility(View.GONE);
                mRl_address.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
                grade = "FRIST";
                getMarketDistrictList();
                break;
            // The region tab goes back to the district level of the current city. It rebuilds the
            // list from `areas`, which a city tap stored earlier.
            case R.id.tv_address_region:
                mTv_address_city.setVisibility(View.VISIBLE);
                mTv_address_region.setVisibility(View.GONE);
                mLv_address_city.setVisibility(View.VISIBLE);
                mLv_address_market.setVisibility(View.GONE);
                mRl_address.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
                addressAdapter.clearList();
                for (AreasInfo areasInfo : areas) {
                    addressNameList.add(areasInfo.areaName);
                }
                grade = "SECOND";
                addressAdapter.setList(addressNameList);
                addressAdapter.notifyDataSetChanged();
                break;
            // Confirms a market name typed by hand; after trimming it needs at least 4 characters,
            // so "abc" is refused. The field shows the parts joined with no separator, while
            // `marketName` joins them with "-". For example, city A, region B and market C show as
            // "ABC" and are stored as "A-B-C".
            case R.id.tv_srue_address:
                String string = mEt_address.getText().toString().trim();
                System.out.println("string===" + string);
                if (TextUtils.isEmpty(string) || string.length() < 4) {
                    ToastUtil.shortToast(activity, "请输入4-20个字符的市场名称");
                    return;
                }
                mUser_register_user_address_et.setText(mTv_address_city.getText().toString().trim() + mTv_address_region.getText().toString().trim() + string.trim());
                mPopWindow.dismiss();
                userModel.marketName = mTv_address_city.getText().toString().trim() + "-" + mTv_address_region.getText().toString().trim() + "-" + string.trim();
                break;
            case R.id.url_clean_username_box_btv:
                phoneEt.setText("");
                break;
            case R.id.user_register_verify_tv:
                VerifyCodeHandler.getInstance(this).getVerifyCode(phoneEt, sendVerifyTv, user_register_sound_verify, VerifyCodeHandler.VeriyType.Register, "1"); // 短信验证码
                break;
            case R.id.user_register_sound_verify:
                VerifyCodeHandler.getInstance(this).getVerifyCode(phoneEt, sendVerifyTv, user_register_sound_verify, VerifyCodeHandler.VeriyType.Register, "2"); // 语音验证码
                break;
            case R.id.user_register_user_address_et:
                // Each tap builds a new popup over `cityData`, which may still be empty until the
                // fetch started inside `initPop` returns.
                initPop(cityData);
                break;
            case R.id.user_register_register_tv:
                register();
                break;
            case R.id.user_protocol_btv:
                FragmentUtil.switchOut((MainActivity) activity, this, new ShowContentHTML("用户协议", URLS.userAgreement));
                break;
            case R.id.user_register_skip_login_tv:
                skipLogin();
                break;
            default:
                break;
        }
    }
    private ListView mLv_address_city;
    private ListView mLv_address_market;
    /**
     * "FRIST" means the list shows cities and "SECOND" means it shows districts. It goes back to
     * "FRIST" when the popup is dismissed and when the city tab is pressed.
     */
    private String grade = "FRIST"; // init FIRST
    private AddressAdapter<String> addressAdapter;//声明一个城市/区域适配器
    private AddressAdapter<String> marketAdapter;//声明一个市场适配器（shichang）
    private CityInfo cityInfo;

    /**
     * Builds a new popup view on each call, but reuses the two adapters kept in fields. It dims
     * the window, asks for the city list and shows the popup at the bottom. Dismissing the popup
     * undoes the dimming and resets the level.
     */
    private void initPop(final ArrayList<CityInfo> data) {
        parent = getActivity().getWindow().getDecorView();
        View popView = View.inflate(getActivity(), R.layout.address_select_pop_layout, null);
        mLv_address_city = popView.findViewById(R.id.lv_address_city);
        mLv_address_market = popView.findViewById(R.id.lv_address_market);
        mTv_address_city = popView.findViewById(R.id.tv_address_city);
        mTv_address_region = popView.findViewById(R.id.tv_address_region);
        mTv_address_name = popView.findViewById(R.id.tv_address_name);
        mTv_address_name.setText(Html.fromHtml("<u>请选择</u>"));
        mView = popView.findViewById(R.id.view);
        mIv_cancel = popView.findViewById(R.id.iv_cancel);
        mRl_address = popView.findViewById(R.id.rl_address);
        mEt_address = popView.findViewById(R.id.et_address);
        mTv_srue_address = popView.findViewById(R.id.tv_srue_address);

        // Dims the activity window to 70% while the popup is open; `onDismiss` sets it back to 1.
        backgroundAlpha(0.7f);
        mTv_address_city.setOnClickListener(this);
        mTv_address_region.setOnClickListener(this);
        mTv_address_name.setOnClickListener(this);
        mIv_cancel.setOnClickListener(this);
        mTv_srue_address.setOnClickListener(this);

        mLv_address_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At city level the tapped position is used for both the name list and `data`, so
                // the popup label and the chosen `CityInfo` come from the same row. The list is
                // then filled with that city's districts.
                if ("FRIST".equals(grade)) {
                    mTv_address_city.setVisibility(View.VISIBLE);
                    mTv_address_city.setText(addressNameList.get(position));
                    addressAdapter.clearList();
                    cityInfo = data.get(position);
                    areas = cityInfo.areas;
                    for (AreasInfo areasInfo : areas) {
                        addressNameList.add(areasInfo.areaName);
                    }
                    grade = "SECOND";
                    addressAdapter.setList(addressNameList);
                    addressAdapter.notifyDataSetChanged();
                } else if ("SECOND".equals(grade)) {
                    // At district level the position selects the area code. The position is also
                    // passed on so that the callback can label the region tab.
                    loadMarketData(areas.get(position).areaNo, position);
                }
            }


        });
        mLv_address_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a market closes the popup and fills the form field and `marketName`, in
                // the same two formats the manual path uses.
                mTv_address_name.setText(marketList.get(position));
                mPopWindow.dismiss();
                mUser_register_user_address_et.setText(mTv_address_city.getText().toString().trim()
                        + mTv_address_region.getText().toString().trim()
                        + mTv_address_name.getText().toString().trim());
                userModel.marketName = mTv_address_city.getText().toString().trim() + "-" + mTv_address_region.getText().toString().trim() + "-" + mTv_address_name.getText().toString().trim();
            }
        });
        // The adapters are created once per fragment and attached again to each new popup's lists.
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter<String>(getActivity());//初始化城市/区域适配器
        }
        mLv_address_city.setAdapter(addressAdapter);//设置适配器到城市/区域的listview上
        if (marketAdapter == null) {
            marketAdapter = new AddressAdapter<String>(getActivity());
        }
        mLv_address_market.setAdapter(marketAdapter);

        //设置显示的窗口大小
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The popup fills the screen width and half the height; a 1080×1920 screen gives 1080×960.
        int screenHiegth = getResources().getDisplayMetrics().heightPixels * 1 / 2;
        mPopWindow = new PopupWindow(popView, screenWidth, screenHiegth);

        //响应系统的返回键，或者外部空白点击能够使popupWindow销毁
        ColorDrawable dw = new ColorDrawable(0x30000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);

        // The request starts before the popup is shown. Its callback fills the list whenever the
        // answer arrives.
        getMarketDistrictList();
        mPopWindow.showAtLocation(this.findView(R.id.user_register_user_address_et), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Every way of closing the popup runs this: the cancel icon, a pick, a confirmed manual
        // name, the back key and an outside tap. Each one empties the list, sets the level back to
        // cities and restores full window opacity.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (addressAdapter != null) {
                    addressAdapter.clearList();
                    grade = "FRIST";
                    backgroundAlpha(1f);
                }
            }
        });
    }
    /**
     * 加载区域下的市场列表
     *
     * @param num      区域编号
     * @param position 区域在列表中的位置
     */
    protected void loadMarketData(String num, final int position) {
        // Asks the server for the markets of one district, sending `areaNo` as the parameter. The
        // fastjson result is turned into a JSON string again so that Gson can read it into a typed
        // list of strings.
        JsonUtil.request(this, URLS.getMarketListByDistrictUrl, "areaNo=" + num, new BufferDialogJsonCallback((FragmentActivity) activity, false) {

            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                Gson gson = new Gson();
                Type type = new TypeToken<BasicAllResponseInfo<ArrayList<String>>>() {
                }.getType();
                BasicAllResponseInfo<ArrayList<String>> responseInfo = gson.fromJson(jsonObject.toJSONString(), type);
                // On success the popup moves to the market level. It shows the market list, the
                // manual-entry row and a region tab whose label is taken from the name list, which
                // still holds district names here. If `success` is false nothing changes on
                // screen.
                if (responseInfo.success) {
                    marketList = responseInfo.obj;
                    marketAdapter.setList(marketList);
                    marketAdapter.notifyDataSetChanged();
                    mLv_address_city.setVisibility(View.GONE);
                    mLv_address_market.setVisibility(View.VISIBLE);
                    mRl_address.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    mTv_address_region.setVisibility(View.VISIBLE);
                    mTv_address_region.setText(addressNameList.get(position));

                }
            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                // Network or server failures only show a toast, and the popup stays on its current
                // level.
                ToastUtil.shortToast(activity, AppUtils.getString(UserRegister.this, R.string.network_error));

            }
        });
    }
    /**
     * "Skip to login" simply pops the back stack, back to the screen before this one.
     */
    private void skipLogin() {
        FragmentUtil.popBackImmediate(getActivity());
    }

    /**
     * Checks are run in order, and the first one that fails shows a toast and stops. Nothing is
     * sent unless the network check passes first.
     */
    private void register() {
        if (!Internal.isNetworkConnected(activity, getString(R.string.network_error))) {
            return;
        }
        userModel.username = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(userModel.username)) {
            ToastUtil.shortToast(activity, "请输入手机号码");
            return;
        } else if (userModel.username.length() < 11 && userModel.username.length() > 0) {
            ToastUtil.shortToast(activity, getString(R.string.phone_error));
            return;
        }
        userModel.validateCode = verifyEt.getText().toString().trim();
        // The code must be exactly 6 characters after trimming.
        if (TextUtils.isEmpty(userModel.validateCode)
                || userModel.validateCode.length() != 6) {
            ToastUtil.shortToast(activity, "请输入验证码");
            return;
        }
        String passwd_et_again_str = mUser_register_user_passwd_et_again.getText().toString().trim();

        userModel.password = passwdEt.getText().toString().trim();
        // The password must be at least 6 characters after trimming.
        if (TextUtils.isEmpty(userModel.password) || userModel.password.length() < 6) {
            ToastUtil.shortToast(activity, "密码字数在6-16位之间");
            return;
        }
        // If the two passwords differ, only the confirmation field is cleared, so the user retypes
        // just that field.
        if (!userModel.password.equals(passwd_et_again_str)) {
            ToastUtil.shortToast(activity, "两次密码不一致，请重新输入");
            mUser_register_user_passwd_et_again.setText("");
            return;
        }
        // The market area is saved to config before the emptiness check, so it is written even
        // when that check then stops registration.
        ConfigUtils.putString(activity, "marketArea", userModel.marketName);
        if (TextUtils.isEmpty(userModel.marketName)) {
            ToastUtil.shortToast(activity, "请选择市场所在区域");
            return;
        }
        if (!userProtocol.isChecked()) {
            ToastUtil.shortToast(activity, "同意《瀚农生鲜用户协议》后才能使用");
            return;
        }

        // The device identifier is read only after every check has passed, just before the
        // request.
        userModel.deviceNumber = DevicesUtils.getIMEI(activity);
        requestReigster();
    }

    private void requestReigster() {
        JsonUtil.request(this, URLS.userReigster, userModel.genRegisterJson(), new BufferDialogJsonCallback((FragmentActivity) activity, false) {

            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                // The server's message is shown whether the registration succeeded or failed.
                ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                // On success the username, password and the token from `obj` are stored, and the
                // home fragment replaces this screen.
                if (jsonObject.getBooleanValue("success")) {
                    UserDataUtils.setUserName(activity, userModel.username);
                    UserDataUtils.setPassword(activity, userModel.password);
                    UserDataUtils.setToken(jsonObject.getString("obj"));
                    FragmentUtil.replaceTowAnim(getActivity(), new HomeFragment(0));
                }

            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                ToastUtil.shortToast(activity, AppUtils.getString(UserRegister.this, R.string.network_error));

            }
        });
    }

    private void getMarketDistrictList() {
        // Sends no parameters. A successful answer is appended to `cityData`, while the name list
        // is cleared and refilled with this answer's city names.
        JsonUtil.request(this, URLS.getMarketDistrictListUrl, "", new BufferDialogJsonCallback((FragmentActivity) activity, false) {

            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                Gson gson = new Gson();
                Type type = new TypeToken<BasicAllResponseInfo<ArrayList<CityInfo>>>() {
                }.getType();
                BasicAllResponseInfo<ArrayList<CityInfo>> responseInfo = gson.fromJson(jsonObject.toJSONString(), type);
                if (responseInfo.success) {
                    ArrayList<CityInfo> obj = responseInfo.obj;
                    cityData.addAll(obj);
                    addressNameList.clear();
                    for (CityInfo city : obj) {
                        addressNameList.add(city.cityName);
                    }
                    // The adapter is null only before the first popup. In that case the data is
                    // still kept in the lists for later.
                    if (addressAdapter != null) {
                        addressAdapter.setList(addressNameList);
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                ToastUtil.shortToast(activity, AppUtils.getString(UserRegister.this, R.string.network_error));

            }
        });
    }

    /**
     * Changes the opacity of the whole activity window, not of one view. `initPop` passes 0.7 to
     * dim it and `onDismiss` passes 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

}
