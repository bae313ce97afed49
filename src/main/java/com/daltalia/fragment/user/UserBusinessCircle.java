/*
 * Lets the user pick a business circle from a paged list fetched from the retail market endpoint,
 * then hands the choice back to the code that opened it. getData sends the page number and an
 * optional name filter. On success, page 0 replaces the list in the view delegate and any other
 * page appends to it; on failure the delegate shows its error view. search restarts from page 0,
 * and setBusinessCircle passes the chosen item to the callback given at construction, then pops
 * the fragment.
 */
package com.daltalia.fragment.user;

import com.daltalia.base.BaseViewDelegateFragment;
import com.daltalia.constant.URLS;
import com.daltalia.fragment.user.view.UserBusinessCircleViewDelegate;
import com.daltalia.http.HttpModelJsonCallBack;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdateData;
import com.daltalia.model.BusinessCircleModel;
import com.daltalia.model.HttpModel;
import com.daltalia.utils.FragmentUtil;

import java.util.List;

public class UserBusinessCircle extends BaseViewDelegateFragment<UserBusinessCircleViewDelegate> {
    /**
     * Receives the chosen item; it is set only through the constructor, so it must be non-null for
     * setBusinessCircle to work.
     */
    private OnBackUpdateData<BusinessCircleModel> mUpdateLis;

    public UserBusinessCircle(OnBackUpdateData<BusinessCircleModel> onUpdateData) {
        mUpdateLis = onUpdateData;
    }

    @Override
    protected void createViewDelegate() {
        mViewDelegate = new UserBusinessCircleViewDelegate();
    }

    public void getData(final int page, final String name) {
        JsonUtil.request(this, URLS.retailMarketList,
                BusinessCircleModel.genBusinessCircleList(page, name),
                new HttpModelJsonCallBack() {
                    @Override
                    public void onSuccess(HttpModel model) {
                        List<BusinessCircleModel> list = BusinessCircleModel.parseJson(model.genPageObj().jobj);
                        // Page 0 marks a fresh query (search uses it too), so getData(0, "x")
                        // replaces the rows while getData(2, "x") appends to them.
                        if (page == 0) {
                            mViewDelegate.reflashData(list);
                        } else {
                            mViewDelegate.loadMoreData(list);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        super.onFailure(t, responseCode, msg);
                        mViewDelegate.showErrorView();
                    }
                });
    }

    @Override
    public void popBack() {
        FragmentUtil.popBackImmediate(getActivity());
    }

    public void search(String name) {
        getData(0, name);
    }

    public void setBusinessCircle(BusinessCircleModel item) {
        mUpdateLis.updata(item);
        popBack();
    }
}
