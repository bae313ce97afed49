/*
 * Shows the list of system messages with pull-down refresh, paged loading and an edit mode for
 * deleting selected messages. initData posts the fragment itself as a delayed Runnable; run starts
 * the list's pull-down refresh, and onPullDownRefresh and onLoadingMore request a page from
 * URLS.msgList and pass the reply to decodeData. On the first page, decodeData reloads the stored
 * rows with open=0 from the local systemMsg table and then appends the server items.
 * saveOrUpdateData then inserts, updates or drops each entry according to its stored open flag.
 * The datas list is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.daltalia.fragment.personal_center.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.impl.DatabaseInitCallbackImpl;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.MessageModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.databases.DatabaseUtils;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 */
@SuppressLint("ValidFragment")
public class SystemMsg extends UmengBaseFragment implements
        View.OnClickListener, OnRefreshListener, DefaultAdapter.Callback<MessageModel>,
        CompoundButton.OnCheckedChangeListener, ActivityBackCallback {
    // 消息类型
    private final byte    msgType = 0;
    // 无数据时的提示
    private String        emptyMsg;
    // 控件类
    private TitleView     titleView;
    /**
     * Select-all box in the edit layout; its changes go to onCheckedChanged, which ticks or
     * unticks every message.
     */
    private CheckBox      allCheck;
    /**
     * Obtained from the RefreshLayout in initData; it shows the empty message when there is no
     * data and reports pull-down and load-more events to this fragment.
     */
    private RefreshListView listView;
    // 可编辑控件
    private LinearLayout  editLayout;
    // 数据适配
    private DefaultAdapter<MessageModel> adapter;
    // 界面数据
    private volatile List<MessageModel> datas;
    // 标示编辑层是否显示了
    private boolean isEdit;
    // 总页数
    private int     totle;
    // 当前页
    private int     page;
    /**
     * True while select-all is ticked; setItemData forces rows to checked only while this holds,
     * and any single untick clears it.
     */
    private boolean isAllSelect;// all select
    /**
     * Id sent with the first-page request.
     */
    private int     messageId;
    /**
     * Notified whenever the user leaves this screen, by the title's left button or the back key,
     * so the caller can refresh.
     */
    private OnBackUpdatData backUpdatData;

    /**
     * The fragment takes a constructor argument, so it only works when created through this
     * constructor; that is why the class carries the ValidFragment lint suppression.
     */
    public SystemMsg(OnBackUpdatData backUpdatData){
        emptyMsg = "暂时没有系统消息";
        this.backUpdatData = backUpdatData;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.system_msg_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The list must exist before the adapter is built, because the adapter is handed this same
        // instance and every later add, remove or clear works on it directly.
        datas = new ArrayList<MessageModel>();
        // 控件
        titleView = findView(R.id.title_view);
        editLayout = findView(R.id.sml_edit_layout);
        allCheck = findView(R.id.sml_all_select_cb);
        // 适配器
        adapter = new DefaultAdapter<MessageModel>(activity, datas,
                R.layout.system_msg_list_item, this);
        // list view
        View contentView = findView(R.id.refresh_listView);
        // The RefreshLayout builds the list view from the adapter and emptyMsg, so the empty text
        // is fixed here.
        listView = ((RefreshLayout) contentView).getListView(adapter,
                emptyMsg, null);
        // 标题栏
        titleView.setTitleText("系统消息");
        titleView.setRightText("编辑");
        titleView.setRightVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        // 延时下拉刷新数据
        handler.postDelayed(this, 220);
    }

    @Override
    public void initListener(View... view) {
        // Both title buttons and the delete button share onClick, which branches on the view id.
        titleView.setLeftButtonListener(this);
        titleView.setRightButtonListener(this);
        listView.setOnRefreshListener(this);
        findView(R.id.sml_del_btv).setOnClickListener(this);
        allCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Leaving by the left title button does the same as onKeyBackDown: pop this
                // fragment and tell the caller to update.
                AppUtils.popBackStack((FragmentActivity) activity);
                if(backUpdatData != null){
                    backUpdatData.updata();
                }
                break;
            case R.id.title_right_btn:
                // The right button and the delete button both enter editOrSave, but save treats
                // them differently when nothing is checked.
                editOrSave(R.id.title_right_btn);
                break;
            case R.id.sml_del_btv:
                editOrSave(R.id.sml_del_btv);
                break;
        }
    }

    // 初始化数据
    @Override
    public void run() {
        // Runs from the 220 ms delayed post in initData; this fragment is the list's
        // OnRefreshListener, so the actual loading happens in onPullDownRefresh.
        listView.pullDownRefresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownRefresh() {
        // Page 0 makes decodeData clear the list and reload the stored messages before appending
        // the server reply.
        page = 0;
        String snewMsgID = ConfigUtils.getString(activity, "newestSysMsg", "-1");
        messageId = Integer.valueOf(snewMsgID);
        messageId = -1;
        // The request goes out with messageId -1, the same value onLoadingMore sends.
        JsonUtil.request(this, URLS.msgList, MessageModel.genMsgListJson(msgType, page, messageId),
                new DefaultJsonCallback() {
                    // Keeps the reply so onFinish can pass its JSON text to hideHeaderView; it
                    // stays null when the request fails.
                    private JSONObject mJsonObject;
                    @Override
                    public void onSucceed(JSONObject jsonObject, int what, byte id) {
                        mJsonObject= jsonObject;
                        decodeData(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable e, int what, String message) {
                        ToastUtil.shortToast(activity, AppUtils.getString(SystemMsg.this, R.string.network_error));
                    }

                    @Override
                    public void onFinish(int what) {
                        listView.hideHeaderView(mJsonObject!=null?mJsonObject.toJSONString():null);
                    }
                });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadingMore(int maxPage) {
        // The page is advanced before the check, so isArriveFoot compares the page about to be
        // loaded with totle. For example, with page 0 and totle 3, page 1 is requested.
        if (ListViewUtils.isArriveFoot(this, ++page, totle, listView)){
            return;
        }
        JsonUtil.request(this, URLS.msgList,
                MessageModel.genMsgListJson(msgType, page, -1),
                new DefaultJsonCallback() {
                    @Override
                    public void onSucceed(JSONObject jsonObject, int what, byte id) {
                        decodeData(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable e, int what, String message) {
                        // Undo the advance from the end check so the next load-more asks for the
                        // same page again.
                        page--;
                        ToastUtil.shortToast(activity, AppUtils.getString(SystemMsg.this, R.string.network_error));
                    }

                    @Override
                    public void onFinish(int what) {
                        listView.hideFooterView();
                    }
                }
        );
    }

    /**
     * Reads totlePages and enables the footer only when there is more than one page. On page 0 it
     * rebuilds the list from local rows, then appends server items that datas.contains does not
     * already find; that check relies on MessageModel's equals. A reply without success only shows
     * its msg text.
     */
    public void decodeData(JSONObject jsonObject) {
        if (jsonObject.getBooleanValue("success")) {
            JSONObject jso = jsonObject.getJSONObject("obj");
            totle = jso.getIntValue("totlePages");// 获取总页数
            listView.setEnabledFooter(totle > 1);
            int sourceSize = 0;
            if (page == 0) {
                datas.clear();
                adapter.notifyDataSetChanged();
                // 从数据库获取数据
                try {
                    DatabaseUtils.createDatabase(DatabaseInitCallbackImpl.getDatabasePath(),
                            DatabaseInitCallbackImpl.getDatabaseInitCallbackImpl());
                    // Rows with open=0 are the messages still shown; they come newest first
                    // because they are sorted by messageId descending.
                    String sql = "select * from systemMsg where open=0 order by messageId desc;";
                    Cursor cur = DatabaseUtils.query(sql, null);
                    if (cur != null && cur.getCount() >= 0) {
                        while (cur.moveToNext()) {
                            MessageModel msg = new MessageModel();
                            msg.messageId = cur.getInt(cur.getColumnIndex("messageId"));
                            msg.title = cur.getString(cur.getColumnIndex("title"));
                            msg.content = cur.getString(cur.getColumnIndex("content"));
                            String coutTime = cur.getString(cur.getColumnIndex("createdTime"));
                            msg.setCreatedTime(coutTime);
                            datas.add(msg);
                        }
                        if (datas.size() > 0) {
                            // Passes index 0, so every reloaded row is checked against the table
                            // again.
                            saveOrUpdateData(activity, 0);
                        }
                    }
                    if (cur != null) cur.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            JSONArray ja = jso.getJSONArray("list");
            if (ja != null && ja.size() > 0) {
                // Marks where the server items will start, so saveOrUpdateData only checks the
                // newly appended entries. For example, with 5 stored rows, indices 5 and up are
                // checked.
                sourceSize = datas.size();
                List<MessageModel> list = JSON.parseArray(ja.toJSONString(), MessageModel.class);
                for (int i = 0, len = list.size(); i < len; i++) {
                    MessageModel data = list.get(i);
                    if (!datas.contains(data)) {
                        datas.add(data);
                    }
                    // 记录最新消息的id
                    if (page == 0 && i == 0) {
                        // The id saved is that of the list's first entry, which is the first
                        // stored row when any were loaded, and otherwise the first server item.
                        ConfigUtils.putString(activity, "newestSysMsg", String.valueOf(datas.get(0).messageId));
                    }
                }
                saveOrUpdateData(activity, sourceSize);
            }
        } else {
            // 弹出错误消息
            ToastUtil.shortToast(activity, jsonObject.getString("msg"));
        }
    }

    /**
     * 更新保存数据
     */
    public void saveOrUpdateData(Context context, int updateIndex) {
        // For each entry from updateIndex onward, it looks up the row by messageId. No row queues
        // an insert, open 0 queues an update, and open -1 removes the message from the list. Any
        // other open value leaves the entry as it is.
        List<String> updateList = new ArrayList<String>();
        List<MessageModel> deleteList = null;
        DatabaseUtils.createDatabase(DatabaseInitCallbackImpl.getDatabasePath(),
                DatabaseInitCallbackImpl.getDatabaseInitCallbackImpl());
        MessageModel msg;
        for (int i = updateIndex, len = datas.size(); i < len; i++) {
            msg = datas.get(i);
            String selectSQL = "select messageId,open from systemMsg where messageId="
                    + msg.messageId;
            Cursor cur = DatabaseUtils.query(selectSQL, null);
            if (cur == null || cur.getCount() == 0) {
                updateList.add(msg.genInsertSysMsgSQL());
            } else if (cur.moveToNext()) {
                int open = cur.getInt(cur.getColumnIndex("open"));
                if (open == 0) {
                    updateList.add(msg.genUpdateSysMsgSQL());
                } else if (open == -1) {
                    if (deleteList == null) {
                        deleteList = new ArrayList<MessageModel>();
                    }
                    deleteList.add(msg);
                }
            }
            if (cur != null) cur.close();
        }
        // 移除删除的消息
        if (deleteList != null && deleteList.size() > 0) {
            // Removal waits until after the scan so the loop's indices into datas do not shift
            // while it runs.
            for (int i = 0; i < deleteList.size(); i++) {
                datas.remove(deleteList.get(i));
            }
        }
        LogUtil.e(TAG, datas.toString());
        adapter.notifyDataSetChanged();
        if (updateList.size() > 0) {
            // All queued inserts and updates run as one transaction after the adapter has been
            // refreshed.
            DatabaseUtils.execSQLInTransaction(updateList);// 批量修改
        }
    }

    /**
     * 编辑或者保存信息
     */
    private void editOrSave(int id) {
        // Unticking select-all here fires onCheckedChanged when it was ticked, which clears every
        // row's check before a new edit starts.
        if (!isEdit) {
            allCheck.setChecked(false);
            titleView.setRightText("完成");
            editLayout.setVisibility(View.VISIBLE);
        } else {
            // When the delete button is pressed with nothing checked, save returns false and the
            // method returns early. Edit mode then stays open, because the toggle below is
            // skipped.
            if (!save(id)) {
                ToastUtil.longToast(getContext(), "您还没有选择要删除的消息");
                return;
            }
            titleView.setRightText("编辑");
            editLayout.setVisibility(View.GONE);
        }
        isEdit = !isEdit;
    }

    /**
     * @return 点击删除但未选择任何消息时返回false, 否则返回true
     */
    private boolean save(int id) {
        boolean succeed = false;
        // The map is keyed by message, so it depends on MessageModel's hashCode and equals; its
        // values become the batch of SQL run after the list is updated.
        Map<MessageModel, String> deleteSysMsgMaps = new HashMap<MessageModel, String>();
        List<MessageModel> datas_ = datas;
        int len = datas_.size();
        MessageModel msg;
        for (int i = 0; i < len; i++) {
            msg = datas_.get(i);
            if (msg.isChecked) {
                //拼装数据库删除的sql语句
                deleteSysMsgMaps.put(msg, msg.genDeleteSysMsgSQL());
            }
        }
        // Only the delete button insists on a selection; pressing the right button with nothing
        // checked still returns true and simply leaves edit mode.
        if (id == R.id.sml_del_btv && deleteSysMsgMaps.size() == 0) {
            return false;
        }
        if (deleteSysMsgMaps.size() > 0) {
            //移除列表中的要删除的数据
            for (Map.Entry<MessageModel, String> entry : deleteSysMsgMaps.entrySet()) {
                datas_.remove(entry.getKey());
            }
            adapter.notifyDataSetChanged();// 刷新适配器
            //删除数据库
            DatabaseUtils.createDatabase(DatabaseInitCallbackImpl.getDatabasePath(),
                    DatabaseInitCallbackImpl.getDatabaseInitCallbackImpl());
            DatabaseUtils.execSQLInTransaction(new ArrayList<String>(deleteSysMsgMaps.values()));
        }
        // Reached after any deletion, or when nothing was checked and the caller was not the
        // delete button.
        succeed = true;
        return succeed;
    }

    @Override
    public void setItemData(ViewHolder holder, List<MessageModel> adapterDatas, int position) {
        // datas is the same list the adapter received, so reading from it here matches
        // adapterDatas.
        final MessageModel message = datas.get(position);
        // While select-all is on, every row drawn is forced to checked. Unticking a single box
        // turns select-all off for later draws, so the row stays unticked.
        if (isAllSelect) {
            message.isChecked = isAllSelect;
        }
        // The row checkbox is visible only in edit mode. Its listener is attached before
        // setChecked, so the state set on a reused row view is written back to this row's message.
        holder.setText(R.id.smli_title_tv, message.title).setText(
                R.id.smli_time_tv, message.getShortCreatedTime())
                .setText(R.id.smli_constent_tv, message.content).setVisibility(
                R.id.sml_select_cb, isEdit ? View.VISIBLE : View.GONE)
                .setOnCheckedChangeListener(R.id.sml_select_cb,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                message.isChecked = isChecked;
                                isAllSelect = isAllSelect && isChecked;
                            }
                        }).setChecked(R.id.sml_select_cb, message.isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking or unticking select-all overwrites every message's check and redraws all rows.
        isAllSelect = isChecked;
        int len = datas.size();
        for (int i = 0; i < len; i++)
            datas.get(i).isChecked = isAllSelect;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        AppUtils.popBackStack((FragmentActivity) activity);
        if(backUpdatData != null){
            backUpdatData.updata();
        }
        // Returns true after popping this fragment and notifying the caller.
        return true;
    }

}
