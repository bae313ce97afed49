/*
 * Shows order messages in a refreshable list. A pull-down refresh reloads page 0: it puts unopened
 * rows from the local orderMsg SQLite table first, then the server's first page. Load-more appends
 * later server pages. Each server page skips ids already listed, and saveOrUpdateData then checks
 * the new rows against the table: unknown ids are inserted, rows still at open=0 are updated, and
 * rows marked open=-1 are dropped from the display. The title bar toggles an edit mode with
 * per-row checkboxes and a select-all box. Finishing edit mode or pressing delete removes the
 * checked rows and runs their delete SQL on a background executor.
 */
package com.daltalia.fragment.personal_center.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.factory.OrderDetailsFactory;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.impl.DatabaseInitCallbackImpl;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.main.MainActivity;
import com.daltalia.model.MessageModel;
import com.daltalia.model.SignModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;
import com.cynovio.databases.DatabaseUtils;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.json.TaskerExecutor;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The callback arrives only through this constructor, so both back paths check backUpdatData for
 * null before calling it.
 */
@SuppressLint("ValidFragment")
public class OrderMsg extends UmengBaseFragment implements View.OnClickListener,
        OnRefreshListener, DefaultAdapter.Callback<MessageModel>, CompoundButton.OnCheckedChangeListener,
        ActivityBackCallback {
    /**
     * Backing list shared with the adapter; every change to it here is followed by
     * notifyDataSetChanged so the list view matches.
     */
    private List<MessageModel> datas;
    private TitleView titleView;
    private RefreshListView listView;
    private DefaultAdapter<MessageModel> adapter;
    /**
     * Fixed type value passed to genMsgListJson by both the refresh and the load-more request.
     */
    private final int msgType = 1;
    /**
     * totle holds the page count from the last successful response's totlePages; page is
     * zero-based, reset to 0 on refresh and pre-incremented on load-more.
     */
    private int totle, page;
    /**
     * Flipped only by editOrSave; setItemData reads it to show or hide each row's checkbox.
     */
    private boolean isEdit;
    private LinearLayout editLayout;
    private CheckBox allCheck;
    /**
     * Set by the select-all box, and cleared again whenever a single row is unticked.
     */
    private boolean isAllSelect;
    /**
     * Message id sent with the refresh request through genMsgListJson.
     */
    private int messageId;
    private String emptyMsg = "暂时没有订单消息";
    private OnBackUpdatData backUpdatData;

    public OrderMsg(OnBackUpdatData backUpdatData) {
        this.backUpdatData = backUpdatData;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_msg_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... v) {
        datas = new ArrayList<MessageModel>();
        titleView = findView(R.id.title_view);
        editLayout = findView(R.id.oml_edit_layout);
        allCheck = findView(R.id.oml_all_select_cb);
        adapter = new DefaultAdapter<MessageModel>(activity, datas,
                R.layout.system_msg_list_item, this);
        listView = ((RefreshLayout) findView(R.id.refresh_listView))
                .getListView(adapter, emptyMsg, null);
        listView.setAdapter(adapter);
        titleView.setTitleText("订单消息");
        titleView.setRightText("编辑");
        titleView.setRightVisibility(View.VISIBLE);
        // Schedules run(), which starts the first pull-down refresh, 220 ms after setup rather
        // than immediately.
        handler.postDelayed(this, 220);
    }

    @Override
    public void initListener(View... v) {
        titleView.setLeftButtonListener(this);
        titleView.setRightButtonListener(this);
        listView.setOnRefreshListener(this);
        findView(R.id.oml_del_btv).setOnClickListener(this);
        allCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // The title's right button and the delete button both reach editOrSave with their own id,
        // which save uses to tell them apart.
        switch (view.getId()) {
            case R.id.title_left_btn:
                AppUtils.popBackStack((FragmentActivity) activity);
                if (backUpdatData != null) {
                    backUpdatData.updata();
                }
                break;
            case R.id.title_right_btn:
            case R.id.oml_del_btv:
                editOrSave(view.getId());
                break;
        }
    }

    @Override
    public void run() {
        listView.pullDownRefresh();
    }

    @Override
    public void onPullDownRefresh() {
        // A zero page makes decodeData treat the response as the first page, clearing the list and
        // reloading local rows.
        page = 0;
        // Reads the stored newest id with "-1" as the default; Integer.valueOf throws
        // NumberFormatException if the stored text is not a number.
        messageId = Integer.valueOf(ConfigUtils.getString(activity,
                "newestOrderMsgId", "-1"));
        messageId = -1;
        JsonUtil.request(this, URLS.msgList,
                MessageModel.genMsgListJson(msgType, page, messageId),
                new DefaultJsonCallback() {
                    // Holds the successful response so onFinish can pass its JSON text to
                    // hideHeaderView; it stays null when the request fails.
                    private JSONObject mJsonObject;

                    @Override
                    public void onSucceed(JSONObject jsonObject,
                                          int responseCode, byte origin) {
                        System.out.println("jsonObject========" + jsonObject.toJSONString());
                        mJsonObject = jsonObject;
                        decodeData(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable throwable,
                                          int responseCode, String reasonPhrase) {
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        listView.hideHeaderView(mJsonObject != null ? mJsonObject.toJSONString() : null);
                    }
                });
    }

    @Override
    public void onLoadingMore(int previousPage) {
        // page is incremented before isArriveFoot compares it with totle; when that returns true,
        // no request is sent.
        if (ListViewUtils.isArriveFoot(this, ++page, totle, listView)) {
            return;
        }
        JsonUtil.request(this, URLS.msgList,
                MessageModel.genMsgListJson(msgType, page, -1),
                new DefaultJsonCallback() {
                    @Override
                    public void onSucceed(JSONObject jsonObject,
                                          int responseCode, byte origin) {
                        decodeData(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable throwable,
                                          int responseCode, String reasonPhrase) {
                        // Rolls back the pre-increment so the next load-more asks for the same
                        // page again.
                        page--;
                        ToastUtil.shortToast(activity,
                                AppUtils.getString(OrderMsg.this, R.string.network_error));
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        // Runs after success and after failure, so the footer spinner is always
                        // closed.
                        listView.hideFooterView();
                    }
                });
    }

    /**
     * 处理数据
     */
    public void decodeData(JSONObject jsonObject) {
        // A false success flag only shows the server's msg text, and the list is left untouched.
        if (jsonObject.getBooleanValue("success")) {
            JSONObject obj = jsonObject.getJSONObject("obj");
            System.out.println("obj===========" + obj);
            totle = obj.getIntValue("totlePages");
            System.out.println("totle===========" + totle);
            // Load-more is enabled only when the server reports more than one page.
            listView.setEnabledFooter(totle > 1);

            // 获取数据库的数据
            if (page == 0) {
                // 数据库获取数据
                datas.clear();
                // The list is emptied and the adapter notified before local rows are read back
                // into it.
                adapter.notifyDataSetChanged();
                DatabaseUtils.createDatabase(
                        DatabaseInitCallbackImpl.getDatabasePath(),
                        DatabaseInitCallbackImpl.getDatabaseInitCallbackImpl());
                // Only unopened rows (open=0) are loaded, newest messageId first, so they sit
                // above the server rows appended below.
                Cursor cursor = DatabaseUtils
                        .query("select * from orderMsg where open=0 order by messageId desc;", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        MessageModel msg = new MessageModel();
                        msg.messageId = cursor.getInt(cursor
                                .getColumnIndex("messageId"));
                        msg.title = cursor.getString(cursor
                                .getColumnIndex("title"));
                        msg.content = cursor.getString(cursor
                                .getColumnIndex("content"));
                        msg.setCreatedTime(cursor.getString(cursor
                                .getColumnIndex("createdTime")));
                        // The restaurantOrderId column is carried in the model's remark field.
                        msg.remark = cursor.getString(cursor
                                .getColumnIndex("restaurantOrderId"));

                        datas.add(msg);// 加入数据源
                    }
                    if (datas.size() > 0) {
                        // With start index 0, every local row just read is checked; since all were
                        // selected with open=0, each yields an update statement.
                        saveOrUpdateData(activity, 0);
                    }
                }
                if (cursor != null) cursor.close();
            }

            JSONArray jsonArray = obj.getJSONArray("list");
            System.out.println("jsonArray==============" + jsonArray);
            if (jsonArray != null && jsonArray.size() > 0) {
                // Count before appending, so saveOrUpdateData later visits only the rows this
                // response adds.
                int size = datas.size();
                // Ids already listed are collected so server rows with the same id are skipped.
                // Example: local rows 12 and 9 plus a server page of 12 and 10 gives 12, 9, 10.
                ArrayList<Integer> idsList = new ArrayList<Integer>();
                if (datas.size() > 0) {
                    for (int x = 0; x < datas.size(); x++) {
                        idsList.add(datas.get(x).messageId);
                    }
                }
                List<MessageModel> list = JSON.parseArray(
                        jsonArray.toJSONString(), MessageModel.class);
                System.out.println("list==============" + list.toString());
                MessageModel msg = null;
                for (int i = 0; i < list.size(); i++) {
                    msg = list.get(i);
                    if (!idsList.contains(msg.messageId)) {
                        datas.add(msg);// 加入数据源
                    }
                }

                // On refresh, the stored newest id is that of the first row after merging: the top
                // local row if any exist, otherwise the first server row.
                if (page == 0 && datas.size() > 0) {
                    ConfigUtils.putString(activity, "newestOrderMsgId",
                            String.valueOf(datas.get(0).messageId));
                }
                saveOrUpdateData(activity, size);
            }
        } else {
            ToastUtil.shortToast(activity, jsonObject.getString("msg"));
        }
    }

    /**
     * 新增或者更新本地的数据库数据
     */
    private void saveOrUpdateData(Context context, int size) {
        List<String> sqlList = new ArrayList<String>();
        List<MessageModel> delList = null;
        MessageModel msg = null;
        DatabaseUtils.createDatabase(
                DatabaseInitCallbackImpl.getDatabasePath(),
                DatabaseInitCallbackImpl.getDatabaseInitCallbackImpl());
        // Visits indexes from size to the end, with the length fixed once; rows to hide are only
        // collected here and removed after the loop, so the indexes stay valid.
        for (int i = size, len = datas.size(); i < len; i++) {

            msg = datas.get(i);
            Cursor cur = DatabaseUtils
                    .query("select messageId,open from orderMsg where messageId="
                            + String.valueOf(msg.messageId), null);
            // No stored row means an insert. open 0 means an update, and open -1 hides the row.
            // Any other open value is neither written nor hidden.
            if (cur == null || cur.getCount() == 0) {
                sqlList.add(msg.genInsertOrderMsgSQL());
            } else {
                if (cur.moveToNext()) {
                    int open = cur.getInt(cur.getColumnIndex("open"));
                    if (open == 0) {
                        sqlList.add(msg.genUpdateOrderMsgSQL());
                    } else if (open == -1) {
                        if (delList == null) delList = new ArrayList<MessageModel>();
                        delList.add(msg);
                    }
                }
            }
            if (cur != null) cur.close();
        }

        if (delList != null && delList.size() > 0) {
            for (int i = 0; i < delList.size(); i++) {
                // List.remove(Object) drops the first element equal to the given model.
                datas.remove(delList.get(i));
            }
        }

        LogUtil.e(TAG, datas.toString());
        adapter.notifyDataSetChanged();// 更新

        // All statements from this pass run in one transaction, after the adapter has been
        // refreshed.
        if (sqlList.size() > 0) {
            DatabaseUtils.execSQLInTransaction(sqlList);
        }
    }

    /**
     * The first call enters edit mode and the next one calls save. isEdit flips only if save
     * succeeds, so pressing delete with nothing checked shows a toast and stays in edit mode.
     */
    private void editOrSave(int id) {
        if (!isEdit) {
            // If the select-all box was checked, unchecking it fires onCheckedChanged with false,
            // which clears every row's check.
            allCheck.setChecked(false); // 每次编辑的时候都需要设置一次未选中
            titleView.setRightText("完成");
            editLayout.setVisibility(View.VISIBLE);
        } else {
            if (!save(id)) {
                ToastUtil
                        .longToast(getContext(), "您还没有选择要删除的消息");
                return;
            } else {
                titleView.setRightText("编辑");
                editLayout.setVisibility(View.GONE);
            }
        }
        isEdit = !isEdit;
    }

    private boolean save(int id) {
        // Each checked row is keyed to its own delete statement, so the rows to remove and the SQL
        // to run come from one pass.
        final Map<MessageModel, String> delMap = new HashMap<MessageModel, String>();

        for (int i = 0, len = datas.size(); i < len; i++) {
            MessageModel msg = datas.get(i);
            if (msg.isChecked) {
                delMap.put(msg, msg.genDeleteOrderMsgSQL());
            }
        }
        // Only the delete button needs a selection; pressing the title button with nothing checked
        // still returns true and just leaves edit mode.
        if (id == R.id.oml_del_btv && delMap.size() == 0) {
            return false;
        }

        if (delMap.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Iterator<Map.Entry<MessageModel, String>> iterator = delMap
                    .entrySet().iterator(); iterator.hasNext(); ) {
                MessageModel msg = iterator.next().getKey();
                sb.append(msg.messageId + ",");
                // Rows leave the list on the calling thread at once, before their delete SQL runs
                // in the background.
                datas.remove(msg);
            }

            adapter.notifyDataSetChanged();
            // delMap is final so the runnable can read it; its values are copied into a new list
            // for the transaction.
            TaskerExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Opens the database the same way as the other table accesses before the
                    // deletes run.
                    DatabaseUtils.createDatabase(DatabaseInitCallbackImpl
                                    .getDatabasePath(),
                            DatabaseInitCallbackImpl
                                    .getDatabaseInitCallbackImpl());
                    DatabaseUtils.execSQLInTransaction(new ArrayList<String>(delMap
                            .values()));
                }
            });
        }
        return true;
    }

    @Override
    public void setItemData(ViewHolder holder, List<MessageModel> adapterDatas,
                            int position) {
        // Reads the row from this fragment's own list at the given position.
        final MessageModel msg = datas.get(position);
        // While select-all is on, every row that gets bound is marked checked, including rows
        // added after select-all was set; unticking a row turns select-all off for later binds.
        if (isAllSelect) {
            msg.isChecked = isAllSelect;
        }
        TextView tv = holder.getView(R.id.smli_title_tv);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_msg_tag, 0, 0, 0);
        tv.setText(msg.title);
        holder.setText(R.id.smli_time_tv, msg.getShortCreatedTime())
                .setText(R.id.smli_constent_tv, msg.content)
                .setVisibility(R.id.sml_select_cb, isEdit ? View.VISIBLE : View.GONE)
                .setOnCheckedChangeListener(R.id.sml_select_cb,
                        new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton cb, boolean check) {
                                msg.isChecked = check;
                                // Unticking any row clears isAllSelect; ticking a row never sets
                                // it back on.
                                isAllSelect = isAllSelect && check;
                            }
                        }).setChecked(R.id.sml_select_cb, msg.isChecked)
                .setOnClickListener(R.id.ll_msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping an item only navigates when extrasParameter holds JSON whose
                            // retailOrderId has the form "<id>,<kind>"; anything else is ignored.
                            if (!TextUtils.isEmpty(msg.extrasParameter)) {
                                Gson gson = new Gson();//创建Gson对象
                                Type type = new TypeToken<ExtrasParameterInfo>() {
                                }.getType();
                                // Gson maps the JSON fields onto ExtrasParameterInfo. Malformed
                                // JSON or a missing retailOrderId (null before split) throws a
                                // RuntimeException, which the catch below swallows.
                                ExtrasParameterInfo extrasParameterInfo = gson.fromJson(msg.extrasParameter, type);
                                String[] arr = extrasParameterInfo.retailOrderId.split(",");
                                // Example: "123,stock" splits into two parts and opens order
                                // details for SignModel(123); a non-numeric first part throws
                                // NumberFormatException, which is also caught.
                                if (arr != null && arr.length == 2) {
                                    BaseFragment fragment = null;
                                    // Only the "stock" kind builds a fragment; for any other kind,
                                    // fragment is still null when passed to switchFragment.
                                    if ("stock".equals(arr[1])) {
                                        fragment = OrderDetailsFactory.getAlreadyOpenOrderDetails(new SignModel(Integer.valueOf(arr[0])));
                                    }
                                    FragmentUtil.switchFragment((MainActivity) activity, OrderMsg.this, fragment);
                                }
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean check) {
        // Sets every row to the box's state and redraws, so each rebind sees the new isChecked
        // values.
        isAllSelect = check;
        for (int i = 0, len = datas.size(); i < len; i++) {
            MessageModel msg = datas.get(i);
            msg.isChecked = isAllSelect;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        AppUtils.popBackStack((FragmentActivity) activity);
        if (backUpdatData != null) {
            backUpdatData.updata();
        }
        // Returning true marks the back key as handled here after popping the stack and notifying
        // the callback.
        return true;
    }

    /**
     * Target type for the Gson parse of extrasParameter; only retailOrderId is read by the click
     * handler.
     */
    class ExtrasParameterInfo {
        public String createdTime;
        public int message;
        public String retailOrderId;

        @Override
        public String toString() {
            return "extrasParameter [createdTime=" + createdTime + ", message="
                    + message + ", retailOrderId=" + retailOrderId + "]";
        }
    }

}
