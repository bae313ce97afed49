/*
 * Binds a supply store to its list row; every visible state depends on the base class's isOpen(),
 * which picks the open or closed label, the enabled look and the avatar drawable.
 */
package com.daltalia.other;

import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.model.SupplyStoreInfo;

public class SupplierStoreItemViewDecorate extends BaseSupplierStoreViewDecorate {

    public SupplierStoreItemViewDecorate() {
        super();
    }

    public SupplierStoreItemViewDecorate(SupplyStoreInfo info) {
        super(info);
    }

    public void showState(TextView storeState) {

        storeState.setText(isOpen() ?
                "营业中":
                "已关店");
        // A closed store gets a disabled view, so the "已关店" label takes the disabled style.
        storeState.setEnabled(isOpen());
    }

    public void showHead(ImageView storeHead) {
        storeHead.setBackgroundResource(isOpen() ? R.drawable.shop_default_avatar : R.drawable.shop_close_default_avatar);
    }

    public void showStoreName(TextView storeName) {
        storeName.setEnabled(isOpen());
        storeName.setText(getmModel().name);
    }
}
