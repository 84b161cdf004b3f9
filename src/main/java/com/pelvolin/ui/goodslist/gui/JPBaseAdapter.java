/*
 * Supplies shared state for the goods list adapters: the activity, the row list, flags for which
 * list the adapter serves, and two exposure lists that subclasses fill per item.
 */
package com.pelvolin.ui.goodslist.gui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

import java.util.ArrayList;
import java.util.List;

public abstract class JPBaseAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every adapter instance.
	 */
	public static boolean allowedLoadImg = true;
	protected LayoutInflater layoutInflater;
	protected Activity mContext;
	protected List<AdapterGoodsBean> list;
	protected int imgwidth;
	protected boolean isSearchList = false;
	protected boolean isBrowserRecordList = false;

	protected boolean isYuGaoList = false;
	protected boolean isBrandList = false;

	protected int width;

	/**
	 * Reused on every getItem call instead of being made fresh each time.
	 */
	protected List<String> gds_list = new ArrayList<String>();
	protected List<String> ads_list = new ArrayList<String>();

	public JPBaseAdapter() {
		super();
	}

	public void setSearchList(boolean isSearchList) {
		this.isSearchList = isSearchList;
	}

	public void setBrowserRecordList(boolean isBrowserRecordList) {
		this.isBrowserRecordList = isBrowserRecordList;
	}

	public void setIsYuGaoList(boolean isYuGaoList) {
		this.isYuGaoList = isYuGaoList;
	}

	public void setIsBrandList(boolean isBrandList) {
		this.isBrandList = isBrandList;
	}

	/**
	 * Forwards a click to the view given at construction by calling performClick on it.
	 */
	protected class MyOnClickListener implements View.OnClickListener {

		private View view;

		public MyOnClickListener(View view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.performClick();
		}

	}
}
