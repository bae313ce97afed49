/*
 * Holds one SupplyStoreInfo for display and reports whether the store is open; the model must be
 * set by the constructor or setmModel before isOpen is called.
 */
package com.daltalia.other;

import com.daltalia.model.SupplyStoreInfo;

import java.io.Serializable;

/**
 * 供应商店铺视图装饰类
 * 
 * @see { {@link SupplyStoreInfo} }
 *
 */
public class BaseSupplierStoreViewDecorate implements Serializable {

	protected SupplyStoreInfo mModel;

	public SupplyStoreInfo getmModel() { 
		return mModel;
	}


	public void setmModel(SupplyStoreInfo mModel) {
		this.mModel = mModel;
	}


	public BaseSupplierStoreViewDecorate() { 
	}

	public BaseSupplierStoreViewDecorate(SupplyStoreInfo mModel) {
		this.mModel = mModel;
	}


	/**
	 * 获得营业状态
	 * @return 真为营业
	 */
	public boolean isOpen() {
		// Only an open value of exactly 1 counts as open; 0 or any other value reads as closed.
		return mModel.open == 1;
	}
}
