/*
 * Runs a side menu panel. onCreateView inflates the layout, and init wires the views, hides bottom
 * entries according to stored config, attaches click handlers and may apply a background image.
 * initMenuLeftList must run afterwards to load the menu entries into the list through the inner
 * adapter. onItemClick and the adapter's getView share menuList and the NEW-badge state:
 * isItemNewShow, isOnlyShow and newBadgeItem. Each click records its clicked state in ConfigPrefs,
 * logs events, opens a screen chosen by the entry's type and asks the host activity to toggle the
 * menu; canTitleLeftDotShow reads the clicked states to decide the host's title-bar red dot.
 */
package com.pelvolin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.JPSearchResultActivity;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.LeftMenu;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/** List*/
	private ListView mListView;

	/** 底部个人中心，关于，呼叫客服  layout */
	private TextView user, about, callCenter;
	/**
	 * Root layout of the panel; setBg and setImgBg put the background on it.
	 */
	private RelativeLayout left_menu3;
	private View searchLy;

	/** 响应点击Listener */
	private MySingleClick mSingleClick;

	/** Adapter */
	private BaseAdapter mMenuSortAdapter;
	/** 当前Activity */
	private Activity mActivity;
	/** view */
	private View view;
	/** 是否显示NEW图标 */
	private boolean isItemNewShow;
	/** 只显示一个NEW */
	private boolean isOnlyShow;
	/** 显示NEW的item */
	private String newBadgeItem;
	/** 标识 */
	private String flag = "";
	/** 左侧菜单栏数据*/
	private List<MenuBean> menuList;
	/**
	 * Cached in onCreateView and read only by setBottom3BtnsShow, so that method can only run
	 * after onCreateView; other methods fetch ConfigPrefs again.
	 */
	private ConfigPrefs prefs;

	/**
	 * 方法名: getLeftMenuFragmentInstance 
	 * 功能描述: 【创建LeftMenuFragment实例】
	 */
	public static LeftMenuFragment getLeftMenuFragmentInstance ( ) {
		return new LeftMenuFragment();
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the view is returned unattached and the fragment framework
		// adds it to its container.
		view = inflater.inflate(R.layout.jp_left_menu3 , null);
		mActivity = getActivity();
		// Must be assigned before init, because init calls setBottom3BtnsShow, which reads prefs.
		prefs = ConfigPrefs.getInstance(mActivity);
		init();
		return view;
	}// onCreateView


	@SuppressLint ("CutPasteId" )
	private void init ( ) {
		// Prefix for the item keys compared in onItemClick and getView, e.g. the entry whose key
		// is "pifushi" matches flag + "fushi".
		flag = "pi";
		//查看是否显示notice，个人中心和呼叫客服icon
		left_menu3 = (RelativeLayout) view.findViewById(R.id.left_menu3);
		searchLy = view.findViewById(R.id.jp_search_searchLy);
		mListView = (ListView) view.findViewById(R.id.menu_sort_listview);

		about = (TextView) view.findViewById(R.id.jp_left_about);
		user = (TextView) view.findViewById(R.id.jp_left_user);
		callCenter = (TextView) view.findViewById(R.id.jp_left_call_center);
		// This only hides entries; the layout's default visibility applies when a switch equals 1.
		setBottom3BtnsShow();
		mListView.setOnItemClickListener(this);

		mSingleClick = new MySingleClick();
		searchLy.setOnClickListener(mSingleClick);
		about.setOnClickListener(mSingleClick);
		user.setOnClickListener(mSingleClick);
		callCenter.setOnClickListener(mSingleClick);
		if (getActivity() != null) {

			// The background is only touched when the switch equals exactly 1; otherwise the
			// layout keeps its own background.
			if (ConfigPrefs.getInstance(getActivity()).getBgpicSwitch() == 1) {

				setBg();
			}
		}

	}// init


	/**
	 * 方法名: initMenuLeftList 
	 * 功能描述: 【初始化左侧菜单栏列表】
	 */
	public void initMenuLeftList ( ) {
		// menuList stays null until this runs, and getCount, onItemClick and canTitleLeftDotShow
		// all index it, so this must be called before the list is shown or clicked.
		menuList = LeftMenu.getInstance().getMenuLeftList(mActivity);
		mMenuSortAdapter = new MenuSortAdapter();
		mListView.setAdapter(mMenuSortAdapter);
		JPUtils.getInstance().setOverScrollMode(mListView);
	}


	@Override
	public void onItemClick (AdapterView<?> parent, View v, int position, long id) {
		String tpye = menuList.get(position).getType();
		String link = menuList.get(position).getLink();
		String title = menuList.get(position).getTitle();
		String item = menuList.get(position).getItem();
		// Marked before checkTitleLeftRedDot runs, so the entry just tapped no longer counts
		// toward the title red dot.
		ConfigPrefs.getInstance(mActivity).setItemNewHasClick(item, true);
		checkTitleLeftRedDot();
		// When a badge is showing, the tapped row's badge is hidden and isOnlyShow is cleared. The
		// redraw then lets getView pick the next entry with a non-empty icon that was never
		// clicked; the tapped entry is now marked clicked, so it cannot take the badge again.
		if (isItemNewShow && isOnlyShow) {
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.itemNew.setVisibility(View.GONE);
			isOnlyShow = false;
			mMenuSortAdapter.notifyDataSetChanged();
		}
		// Type "1" only logs an event, "5" opens the sort list for the entry and "4" opens its
		// link in a web view; any other type only reaches the statistics call and the toggle
		// below.
		if ("1".equals(tpye)) {
			JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Main_Touch");
		} else if ("5".equals(tpye)) {
			if ( (flag + "fushi").equals(item)) {
				JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Cloth_Touch");///////////UMENG统计
			} else if ( (flag + "muying").equals(item)) {
				JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Muying_Touch");
			} else if ( (flag + "jujia").equals(item)) {
				JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Sofa_Touch");
			} else if ( (flag + "qita").equals(item)) {
				JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Sofa_Touch");
			}
			JPSortListActivity.startSortListAct(mActivity, title, link, item);
		} else if ("4".equals(tpye)) {
			JPWebViewActivity.startWebViewAct(mActivity, link, 0, false, 5);
		}
		// Runs for every type, with the entry's item key as the value.
		JPStatistical.getInstance().actionStatist("click_navigation", item);
		toggleMenu();
	}


	/**
	 * The host is toggled only when it is a JPMainActivity; any other host is left as is.
	 */
	private void toggleMenu ( ) {
		if (mActivity instanceof JPMainActivity) {
			((JPMainActivity) mActivity).toggleMenu();
		}
	}

	/**
	 * Handles the search bar and the three bottom entries by view id; each path ends by toggling
	 * the menu.
	 */
	class MySingleClick extends SingleClickEvent {
		public MySingleClick ( ) {
			super();
		}


		public MySingleClick (long startTime) {
			super(startTime);
		}


		public void singleClick (View v) {
			// An id not listed here skips straight to toggleMenu.
			switch (v.getId()) {
				case R.id.jp_search_searchLy:
					JPUmeng.getInstance().onEvent(mActivity, "Searchactivity_Edittext_Touch");
					JPStatistical.getInstance().actionStatist("click_navigation_search", "");
					JPSearchResultActivity.startSearchAct(mActivity);
					break;
				case R.id.jp_left_user:
					JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_User_Touch");
					JPUserActivity.startUserAct(mActivity, false);
					break;
				case R.id.jp_left_about:
					JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_About_Touch");
					JPWebViewActivity.startWebViewAct(mActivity, "http://m.shop.example/about/us", 0, false, 0);
					break;
				case R.id.jp_left_call_center:
					JPWebViewActivity.startWebViewCustomAct(mActivity, "http://m.shop.example/help/customer", 0, false, -1, "0", "", false, "");
					break;
			}
			toggleMenu();
		}// singleClick

	}


	/**
	 * 方法名: setImgBg 
	 * 功能描述: 【设置背景上的图片】
	 */
	public void setImgBg ( ) {
		// Decodes the locally stored copy of the configured background again; setBg calls this
		// only after that copy loaded as a non-null bitmap.
		Bitmap bitmapFromLocal = JPImageUtil.getBitmapFromLocal(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
		Drawable drawable = new BitmapDrawable(bitmapFromLocal);
		left_menu3.setBackgroundDrawable(drawable);
	}


	public void setBg ( ) {
		// Three cases. An empty URL gives the default background. A URL with no local copy shows
		// the default now and downloads the image, which is only saved, so it appears the next
		// time setBg runs. A local copy is applied through setImgBg.
		if ( !TextUtils.isEmpty(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl())) {

			Bitmap bm = JPImageUtil.getBitmapFromLocal(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
			if (bm == null) {
				left_menu3.setBackgroundResource(R.drawable.menu_bg);
				GlideImageManager.getInstance().loadImageAsBitmap(getActivity(), ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl(), new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady (Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						JPImageUtil.saveBitToSd(resource , ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
					}
				});
			} else {
				setImgBg();

			}

		} else {
			left_menu3.setBackgroundResource(R.drawable.menu_bg);
		}
	}


	/**
	 * Kept as the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView itemImg;
		TextView itemText;
		ImageView itemNew;
	}


	class MenuSortAdapter extends BaseAdapter {

		@Override
		public int getCount ( ) {
			// Reads menuList directly, so initMenuLeftList must have set it before the adapter is
			// attached.
			return menuList.size();
		}


		@Override
		public Object getItem (int position) {
			return null;
		}


		@Override
		public long getItemId (int position) {
			// The id is just the row position; onItemClick reads menuList by position rather than
			// through getItem.
			return position;
		}


		@Override
		public View getView (int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows clear the selected state left by the row they showed before.
				holder.itemText.setSelected(false);
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.menu_sort_lv_item, parent, false);
				holder.itemImg = (ImageView) convertView.findViewById(R.id.menu_sort_item_img);
				holder.itemText = (TextView) convertView.findViewById(R.id.menu_sort_item_text);
				holder.itemNew = (ImageView) convertView.findViewById(R.id.menu_sort_item_new);
				convertView.setTag(holder);
			}
			String item = menuList.get(position).getItem();
			String logo = menuList.get(position).getLogo();
			String icon = menuList.get(position).getIcon();

			// A non-empty logo is loaded remotely with default_icon_pic as placeholder and error
			// image; otherwise LeftMenu picks a local drawable for the item key.
			if (!TextUtils.isEmpty(logo)) {

				GlideImageManager.getInstance().displayImage(getActivity(), logo, R.drawable.default_icon_pic, R.drawable.default_icon_pic, holder.itemImg);
			} else {
				holder.itemImg.setImageDrawable(getResources().getDrawable(LeftMenu.getInstance().getDefaultImg(mActivity, item)));
			}

			// Only one NEW badge is shown at a time: the first row drawn with a non-empty icon
			// that was never clicked sets isOnlyShow, and every other row then takes the else
			// branch and hides its badge.
			if (isItemNewShow && (!isOnlyShow || TextUtils.equals(item, newBadgeItem)) && !TextUtils.isEmpty(icon)) {
				if ( !ConfigPrefs.getInstance(mActivity).getItemNewHasClick(item)) {
					holder.itemNew.setVisibility(View.VISIBLE);
					isOnlyShow = true;
					newBadgeItem = item;

					GlideImageManager.getInstance().displayImage(getActivity(), icon, R.drawable.default_icon_new, R.drawable.default_icon_new, holder.itemNew);
				} else {
					holder.itemNew.setVisibility(View.GONE);
				}
			} else {
				holder.itemNew.setVisibility(View.GONE);
			}

			String title = menuList.get(position).getTitle();
			holder.itemText.setText(title);
			// Only the entry whose key is flag + "all" ("piall") gets the app colour; every other
			// row is set back to grey, because recycled rows may carry that colour.
			if ( (flag + "all").equals(item)) {
				holder.itemText.setTextColor(getResources().getColor(R.color.common_app));
			} else {
				holder.itemText.setSelected(false);
				holder.itemText.setTextColor(getResources().getColor(R.color.common_grey_4a));
			}
			return convertView;
		}

	}

	/**
	 * Each entry stays as it is only when its config value equals exactly 1; 0, 2 or any other
	 * value hides it. This method never makes an entry visible again.
	 */
	public void setBottom3BtnsShow ( ) {
		boolean isUserShow;
		if (prefs.getLeftPersonalCenter() == 1) {
			isUserShow = true;
		} else {
			isUserShow = false;
		}
		boolean isAboutShow;
		if (prefs.getAboutPelvolin() == 1) {
			isAboutShow = true;
		} else {
			isAboutShow = false;
		}
		boolean isMallShow;
		if (prefs.getMall() == 1) {
			isMallShow = true;
		} else {
			isMallShow = false;
		}
		if ( !isUserShow)
			user.setVisibility(View.GONE);
		if ( !isAboutShow)
			about.setVisibility(View.GONE);
		if ( !isMallShow)
			callCenter.setVisibility(View.GONE);
	}


	/**
	 * Makes all three visible first so that a changed config can show an entry that
	 * setBottom3BtnsShow hid earlier.
	 */
	public void resetBottom3BtnsShow ( ) {
		user.setVisibility(View.VISIBLE);
		about.setVisibility(View.VISIBLE);
		callCenter.setVisibility(View.VISIBLE);
		setBottom3BtnsShow();
	}


	/**
	 * 方法名: canTitleLeftDotShow 
	 * 功能描述: 【判断标题栏左侧红点是否显示】
	 * 标题栏上的红点需要根据更新的频道的状况动态决定
	 * 如果有更新，需要在后期及时反馈，一旦有更新，将一直显示，直到更新的频道点过为止
	 * 点过之后，其他更新依然存在的情况下，红点继续显示）
	 */
	public boolean canTitleLeftDotShow ( ) {
		// Stops at the first entry with a non-empty icon that has no clicked record. For example,
		// entries A (icon, clicked) and B (icon, not clicked) return true at B; if all are clicked
		// or have no icon, false is returned.
		boolean isTitleShow = false;
		for (int i = 0; i < menuList.size(); i++) {
			String item = menuList.get(i).getItem();
			String icon = menuList.get(i).getIcon();
			if ( !TextUtils.isEmpty(icon) && !ConfigPrefs.getInstance(mActivity).getItemNewHasClick(item)) {
				return true;
			}
		}
		return isTitleShow;
	}

	/**
	 * @param isItemNewShow the isItemNewShow to set
	 */
	public void setItemNewShow (boolean isItemNewShow) {
		// Clearing isOnlyShow and redrawing lets getView choose the badge row afresh. Turning the
		// badges off also forces the host's top-left dot off, whatever canTitleLeftDotShow would
		// return.
		this.isItemNewShow = isItemNewShow;
		isOnlyShow = false;
		mMenuSortAdapter.notifyDataSetChanged();
		if (isItemNewShow) {
			((JPMainActivity) mActivity).setLeftTopDotShow(canTitleLeftDotShow());
		} else {
			((JPMainActivity) mActivity).setLeftTopDotShow(false);
		}
	}

	/**
	 * Uses the host's red dot manager under the key "title_left", while setItemNewShow uses
	 * setLeftTopDotShow; only a JPMainActivity host is updated here.
	 */
	public void checkTitleLeftRedDot ( ) {
		boolean canShow = canTitleLeftDotShow();
		//保存所有频道点击状态，然后判断是否显示标题栏左侧红点
		if (mActivity instanceof JPMainActivity) {
			((JPMainActivity) mActivity).getRedDotManager().setRedDotShow("title_left", canShow);
		}
	}

}
