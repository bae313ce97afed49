/*
 * Collects a store owner's details (shop name, owner, ID card number, stall name, optional account
 * number and a market location), checks them and posts them to the server. initData fills the
 * fields from a StoreInfoModel passed in, if there is one, and restores the last market from
 * config. Tapping the market row opens a bottom popup that steps from a city list to an area list
 * to a market list, all fetched from the server; grade records which level the shared city
 * ListView is showing. commitUserInfo checks the fields in a fixed order before commit sends the
 * model. Both a successful submit and a confirmed exit clear the activity's back-key callback, pop
 * this fragment and send the same ordered broadcast.
 */
package com.daltalia.fragment.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalia.adapter.base.AddressAdapter;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.GeneralHintDialog;
import com.daltalia.dialog.GeneralOperationDialog;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.AreasInfo;
import com.daltalia.model.BasicAllResponseInfo;
import com.daltalia.model.CityInfo;
import com.daltalia.model.StoreInfoModel;
import com.daltalia.other.TipsViewDecorate;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.NullUtils;
import com.daltalia.utils.UiUtils;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 完善资料
 *
 */
public class UserPerfectInfo extends UmengBaseFragment implements View.OnClickListener, ActivityBackCallback {
    private TitleView titleView;
    private EditText shopNameEt, principalEt, idcardEt, stallNameEt, accountnoEt;
    private LinearLayout marketLl;
    private TextView marketTv, mTv_select,mTv_address_city,mTv_address_region,mTv_address_name;
    private ListView mLv_address_market,mLv_address_city;
    private ImageView mIv_cancel;
    private RelativeLayout mRl_address;
    private EditText mEt_address;
    private View mView;
    private TextView mTv_srue_address;
    private View parent;
    private PopupWindow mPopWindow;
    /**
     * "FRIST" means the city ListView shows city names and "SECOND" means it shows the areas of
     * the chosen city; the item click listener branches on it, and both the popup's dismiss
     * listener and the city header reset it to "FRIST".
     */
    private String grade = "FRIST";
    /**
     * Holds the checked input and is serialized on submit; marketName holds the city, area and
     * market joined by hyphens.
     */
    private  StoreInfoModel userInfoModel;
    private TipsViewDecorate mTips;
    private AllBaseFragmemtActivity mainActivity;
    private CityInfo cityInfo;
    /**
     * Areas of the city picked at the first level; area positions map to their areaNo here, and
     * the area header rebuilds its list from it.
     */
    private ArrayList<AreasInfo> areas;
    /**
     * Cities returned by the server; at the first level a tapped position indexes into this list.
     */
    private ArrayList<CityInfo> cityData;
    /**
     * Names currently fed to addressAdapter: city names at the first level, area names at the
     * second; loadMarketData reads the area header text from it by position.
     */
    private ArrayList<String> addressNameList;
    private AddressAdapter<String> addressAdapter;
    /**
     * The restored market with its hyphens removed, for display only; initData starts it as "" so
     * the concatenation begins empty.
     */
    private String marketAreaStr;
    /**
     * Market names for the selected area; a position in the market ListView indexes into this
     * list.
     */
    private ArrayList<String> marketList;
    private AddressAdapter<String> marketAdapter;



    /**
     * With no model given, initData creates an empty StoreInfoModel.
     */
    public UserPerfectInfo() {

    }

    /**
     * Edits existing store info: initData shows its auditMessage in a dialog and fills the fields
     * from it.
     */
    public UserPerfectInfo(StoreInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }


    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_perfect_info_layout,null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The lists are created here so they exist before the popup or a server callback touches
        // them.
        cityData = new ArrayList<CityInfo>();
        addressNameList = new ArrayList<>();
        marketAreaStr = "";
        mainActivity = (AllBaseFragmemtActivity) activity;
        titleView = findView(R.id.user_pi_title);
        shopNameEt = findView(R.id.user_pi_shop_name_et);
        principalEt = findView(R.id.user_pi_principal_et);
        idcardEt = findView(R.id.user_pi_idcard_et);
        stallNameEt = findView(R.id.user_pi_stall_name_et);
        accountnoEt = findView(R.id.user_pi_accountno_et);
        marketLl = findView(R.id.user_pi_market_ll);
        marketTv = findView(R.id.user_pi_market_tv);
        mTips = new TipsViewDecorate((TextView) findView(R.id.tips_tv));

        if (userInfoModel == null) {
            userInfoModel = new StoreInfoModel();
        } else {
            DialogManager.showOneDialog(getActivity(),"提示",userInfoModel.auditMessage,"知道了",null);

            shopNameEt.setText(userInfoModel.name);
            principalEt.setText(userInfoModel.owner);
            idcardEt.setText(NullUtils.avoidEmptyString(userInfoModel.idCard));
            stallNameEt.setText(NullUtils.avoidEmptyString(userInfoModel.stallName));
            accountnoEt.setText(NullUtils.avoidEmptyString(userInfoModel.accountNo));
            // A prefilled model is always submitted with retailMarketId 0, whatever value it
            // arrived with.
            userInfoModel.retailMarketId = 0;

        }
        //获取配置中地址
        String marketArea = ConfigUtils.getString(activity,"marketArea","");
        // A stored market replaces any marketName from the passed model. Example:
        // "CityA-AreaB-MktC" stays hyphenated in marketName, and the label shows "CityAAreaBMktC".
        if (!TextUtils.isEmpty(marketArea)){
            userInfoModel.marketName = marketArea ;
            String [] split = marketArea.split("-");
            for (int i = 0; i < split.length; i++) {
                marketAreaStr+=split[i];
            }
            marketTv.setText(marketAreaStr);
        }
        titleView.setTitleText("完善资料");
        // Back-key presses now reach onKeyBackDown; both ways of leaving the screen set the
        // callback back to null.
        mainActivity.setCallback(this);
    }

    @Override
    public void initListener(View... view) {
        marketLl.setOnClickListener(this);
        titleView.setLeftButtonListener(this);
        findView(R.id.user_pi_commit_btv).setOnClickListener(this);

        // Every input field shares the tips decorator's watcher, so typing in any of them hides an
        // error shown by commitUserInfo.
        shopNameEt.addTextChangedListener(mTips.getTextChangeHideTips());
        principalEt.addTextChangedListener(mTips.getTextChangeHideTips());
        idcardEt.addTextChangedListener(mTips.getTextChangeHideTips());
        stallNameEt.addTextChangedListener(mTips.getTextChangeHideTips());
        accountnoEt.addTextChangedListener(mTips.getTextChangeHideTips());
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the page and the popup views; the popup ids can only fire after
        // initPop has assigned the popup fields they use.
        switch (v.getId()) {
            case R.id.user_pi_commit_btv:
                commitUserInfo();
                break;

            case R.id.title_left_btn:
                exitHintMsg();
                break;

            case R.id.user_pi_market_ll:
                // Each tap builds a new popup and rebinds every popup view field to it.
                initPop(cityData);
                break ;
            case R.id.iv_cancel:
                mPopWindow.dismiss();
                break;

            // Goes back to city level: hides the headers and the custom-name row and fetches the
            // cities again; the list text changes only when that reply replaces addressNameList.
            case R.id.tv_address_city://返回到城市选择
                    mTv_address_city.setVisibility(View.GONE);
                    mTv_address_region.setVisibility(View.GONE);
                    mTv_address_name.setVisibility(View.VISIBLE);
                    mLv_address_city.setVisibility(View.VISIBLE);
                    mLv_address_market.setVisibility(View.GONE);
                    mRl_address.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    grade = "FRIST";
                    //城市列表
                    getMarketDistrictList();
                break ;

            // Goes back to area level by filling the list again from areas, which the first-level
            // click set; grade stays "SECOND", so the next tap loads markets.
            case R.id.tv_address_region://返回到区域选择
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
                break ;
            // A typed market name needs at least 4 characters after trimming. Example: headers "A"
            // and "B" with input "Mkt1" show "ABMkt1" and store marketName "A-B-Mkt1".
            case R.id.tv_srue_address:
                String string = mEt_address.getText().toString().trim();
                System.out.println("string===" + string);
                if (TextUtils.isEmpty(string) || string.length() < 4) {
                    ToastUtil.shortToast(activity,"请输入4-20个字符的市场名称");
                }else{
                    String marketArea = mTv_address_city.getText().toString().trim() + mTv_address_region.getText().toString().trim() + string.trim();
                    marketTv.setText(marketArea);
                    userInfoModel.marketName = mTv_address_city.getText().toString().trim()+"-" + mTv_address_region.getText().toString().trim()+"-" + string;
                    mPopWindow.dismiss();
                }
                break ;

            default:
                break;
        }
    }


    /**
     * 弹出地址选择菜单
     */
    private void initPop(final ArrayList<CityInfo> data) {

        parent = getActivity().getWindow().getDecorView();
        View view = View.inflate(getActivity(),R.layout.address_select_pop_layout,null);
        mLv_address_city = view.findViewById(R.id.lv_address_city);
        mLv_address_market = view.findViewById(R.id.lv_address_market);
        mTv_address_city = view.findViewById(R.id.tv_address_city);
        mTv_address_region = view.findViewById(R.id.tv_address_region);
        mTv_address_name = view.findViewById(R.id.tv_address_name);
        mTv_address_name.setText(Html.fromHtml("<u>请选择</u>"));
        mView = view.findViewById(R.id.view);
        mIv_cancel = view.findViewById(R.id.iv_cancel);
        mRl_address = view.findViewById(R.id.rl_address);
        mEt_address = view.findViewById(R.id.et_address);
        mTv_srue_address = view.findViewById(R.id.tv_srue_address);
        // Dims the activity window while the popup is open; the dismiss listener sets it back to
        // 1.
        backgroundAlpha(0.7f);

        mTv_address_city.setOnClickListener(this);
        mTv_address_region.setOnClickListener(this);
        mTv_address_name.setOnClickListener(this);
        mIv_cancel.setOnClickListener(this);
        mTv_srue_address.setOnClickListener(this);



        // The city ListView serves both levels. At "FRIST", position indexes cityData and
        // addressNameList, the city header is filled, the list switches to area names and grade
        // becomes "SECOND". At "SECOND", position indexes areas, and the markets for that areaNo
        // are fetched.
        mLv_address_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("FRIST".equals(grade)) {
                    mTv_address_city.setVisibility(View.VISIBLE);
                    mTv_address_city.setText(addressNameList.get(position));
                    addressAdapter.clearList();
                    //此处为二级列表的数据
                    cityInfo = cityData.get(position);
                    areas = cityInfo.areas;
                    for (AreasInfo areasInfo : areas) {
                        addressNameList.add(areasInfo.areaName);
                    }
                    grade = "SECOND";
                    addressAdapter.setList(addressNameList);
                    addressAdapter.notifyDataSetChanged();
                } else if ("SECOND".equals(grade)) {
                        loadMarketData(areas.get(position).areaNo,position);
                }
            }

        });
        // Choosing a market closes the popup and stores both forms: the label without separators
        // and marketName with hyphens.
        mLv_address_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTv_address_name.setText(marketList.get(position));
                mPopWindow.dismiss();
                marketTv.setText(mTv_address_city.getText().toString().trim() +
                        mTv_address_region.getText().toString().trim() +
                        mTv_address_name.getText().toString().trim());

                userInfoModel.marketName = mTv_address_city.getText().toString().trim()+"-" + mTv_address_region.getText().toString().trim()+"-" + mTv_address_name.getText().toString().trim();
            }

        });

        // The adapters outlive each popup, so every new ListView is bound to the same adapter
        // objects.
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter<String>(getActivity());
        }
        mLv_address_city.setAdapter(addressAdapter);

        if (marketAdapter == null) {
            marketAdapter = new AddressAdapter<String>(getActivity());
        }
        mLv_address_market.setAdapter(marketAdapter);


        // The popup is the full screen width and half its height; for example, on a 1080x1920
        // display it is 1080x960.
        int width = getResources().getDisplayMetrics().widthPixels ;
        int height = getResources().getDisplayMetrics().heightPixels / 2 * 1 ;

        mPopWindow = new PopupWindow(view, width, height);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        mPopWindow.setBackgroundDrawable(dw);
        // 设置点击menu以外其他地方以及返回键退出
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        // The city list is fetched each time the popup opens; addressAdapter is already set by
        // now, so the reply goes straight into the list.
        getMarketDistrictList();
        mPopWindow.showAtLocation(findView(R.id.user_pi_market_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0) ;
        // On dismiss, the list is cleared, the level goes back to cities and the window brightness
        // is restored, so the next popup starts from the first level.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (addressAdapter != null) {
                    addressAdapter.clearList();
                    grade = "FRIST";
                    backgroundAlpha(1);
                }
            }
        });
    }

    /**
     * Fetches the markets of one area. On success it swaps the city ListView for the market list,
     * shows the custom-name row and the divider, and fills the area header from addressNameList at
     * position, which must still hold the area names. An unsuccessful reply leaves the popup
     * unchanged; a network failure shows a toast.
     */
    protected void loadMarketData(String num,final int position) {
        JsonUtil.request(this, URLS.getMarketListByDistrictUrl, "areaNo="+num, new BufferDialogJsonCallback((FragmentActivity) activity, false) {

            @Override
            public void onSucceed(JSONObject jsonObject, int resultCode, byte origin) {
                Gson gson = new Gson();
                Type type = new TypeToken<BasicAllResponseInfo<ArrayList<String>>>() {
                }.getType();
                BasicAllResponseInfo<ArrayList<String>> responseInfo = gson.fromJson(jsonObject.toJSONString(), type);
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
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.shortToast(activity, AppUtils.getString(UserPerfectInfo.this, R.string.network_error));
            }
        });
    }

    //初始化城市列表数据
    private void  getMarketDistrictList() {
        // Fetches the full city list with no parameters. On success the cities are added to
        // cityData, addressNameList is replaced with their names, and the adapter is refreshed
        // when it exists.
        JsonUtil.request(this, URLS.getMarketDistrictListUrl, "", new BufferDialogJsonCallback((FragmentActivity) activity, false) {

            @Override
            public void onSucceed(JSONObject jsonObject, int resultCode, byte origin) {
                System.out.println("jsonObject===="+ jsonObject.toJSONString());
                Gson gson = new Gson();
                Type type = new TypeToken<BasicAllResponseInfo<ArrayList<CityInfo>>>() {
                }.getType();
                BasicAllResponseInfo<ArrayList<CityInfo>> responseInfo = gson.fromJson(jsonObject.toJSONString(), type);
                if (responseInfo.success) {
                    ArrayList<CityInfo> obj = responseInfo.obj;
                    cityData.addAll(obj);
                    addressNameList.clear();
                    for (CityInfo  cityInfo : obj) {
                        addressNameList.add(cityInfo.cityName);
                    }
                    System.out.println("obj--------"+obj.toString());
                    if (addressAdapter != null) {
                        addressAdapter.setList(addressNameList);
                        addressAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.shortToast(activity, AppUtils.getString(UserPerfectInfo.this, R.string.network_error));
            }
        });

    }

    /**
     * The first failed check shows its message and stops. The limits are: shop name 2-20
     * characters, owner 2-10, ID card exactly 18, a market chosen, stall name 2-20, and an account
     * number that is empty or 6-30 long. Example: account "abc" (3) is rejected, while "" goes on
     * to commit.
     */
    private void commitUserInfo() {
        userInfoModel.name = shopNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(userInfoModel.name) || userInfoModel.name.length() < 2 || userInfoModel.name.length() > 20) {
            mTips.showErrorTips("请输入正确的商铺名称");
        } else {

            userInfoModel.owner = principalEt.getText().toString().trim();
            if (TextUtils.isEmpty(userInfoModel.owner) || userInfoModel.owner.length() < 2 || userInfoModel.owner.length() > 10) {
                mTips.showErrorTips("请输入正确的负责人");
            } else {
                    userInfoModel.idCard = idcardEt.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfoModel.idCard) || userInfoModel.idCard.length() != 18) {
                        mTips.showErrorTips("请输入正确的身份证号");
                    } else {
                        // The market name is saved before its own empty check and before the later
                        // checks, so it is stored even if the submit then fails; initData reads it
                        // back on the next visit.
                        ConfigUtils.putString(activity,"marketArea",userInfoModel.marketName);
                        //地址
                        if (TextUtils.isEmpty(userInfoModel.marketName)){
                            ToastUtil.shortToast(activity,"请选择市场所在区域");
                        }else{
                            userInfoModel.stallName = stallNameEt.getText().toString().trim();
                            if (TextUtils.isEmpty(userInfoModel.stallName) || userInfoModel.stallName.length() < 2 || userInfoModel.stallName.length() > 20) {
                                mTips.showErrorTips("请输入2-20个字符的档口名称");
                            } else {
                                userInfoModel.accountNo = accountnoEt.getText().toString().trim();
                                if (userInfoModel.accountNo.length() == 0 || (userInfoModel.accountNo.length() >= 6 && userInfoModel.accountNo.length() <= 30)) {
                                    commit();
                                } else {
                                    mTips.showErrorTips("请输入正确的支付宝帐号");
                                }
                            }
                        }

                    }
            }
        }
    }

    /**
     * Posts the model's JSON with a progress dialog. On success it shows a dialog with the
     * server's msg, or a default text when msg is empty; on failure it shows a toast.
     */
    private void commit() {
        JsonUtil.request(this, URLS.addStoreInfo, userInfoModel.genAddStoreInfoJson(), new BufferDialogJsonCallback(mainActivity, "正在提交, 请稍候...", false) {

            @Override
            public void onSucceed(JSONObject jsonObject, int resultCode, byte origin) {
                if (jsonObject.getBoolean("success")) {
                    CharSequence msg = jsonObject.getString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "平台将在24小时之内对您提交的资料进行审核, 请联系所在市场的业务员, 或者拨打示例服务热线 : 400-12345678\n审核通过后可登录账号";
                    }
                    // 将消息中的电话号码标为绿色
                    Matcher matcher = Pattern.compile("\\d{3,}.*\\d+").matcher(msg);
                    if (matcher.find()) {
                        // A literal backslash-n is turned into a real line break before the
                        // matched text is colored green; without a match, msg keeps its plain text
                        // and stays unchanged.
                        msg = UiUtils.getColorText(msg.toString().replace("\\n", "\n"), matcher.group(), MyColors.green);
                    }
                    GeneralHintDialog.getInstance("提交成功", msg, "我知道了", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //返回到登陆界面
                            mainActivity.setCallback(null);
                            FragmentUtil.popBackStackAndRemove(getActivity(), UserPerfectInfo.this);
                            //发送广播
                            Intent intent = new Intent();
                            intent.setAction("com.UserPerfectInfoActivity");
                            intent.putExtra("name", "UserPerfectInfo");
                            getActivity().sendOrderedBroadcast(intent,null);
                        }
                    }).show(getFragmentManager(), TAG);
                } else {
                    // On a reply with success false, the server's own message is shown instead.
                    ToastUtil.shortToast(getActivity(), jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.shortToast(activity, AppUtils.getString(UserPerfectInfo.this, R.string.network_error));
            }

        });
    }

    @Override
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        if (isVisible()) {
            exitHintMsg();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 退出提醒
     */
    private void exitHintMsg() {
        // On confirm it turns auto-login off, pops the fragment, clears the back callback and
        // sends the same action and extra as a successful submit.
        GeneralOperationDialog.getInstance("提示", "是否退出编辑资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLogin.setAutoLoging(false);
                FragmentUtil.popBackStackAndRemove(getActivity(), UserPerfectInfo.this);
                mainActivity.setCallback(null);
                //发送广播
                Intent intent = new Intent();
                intent.setAction("com.UserPerfectInfoActivity");
                intent.putExtra("name", "UserPerfectInfo");
                getActivity().sendOrderedBroadcast(intent,null);
            }
        }).show(getFragmentManager(), TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called with 0.7f when the popup opens and with 1 on dismiss; it changes the whole activity
     * window's attributes.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

}
