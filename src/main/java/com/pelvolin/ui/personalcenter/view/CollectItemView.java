/*
 * A personal-center column tile that shows a title, a count, an optional hint icon, a logo and a
 * red dot, all driven by one JPCenterColumnBean. setData fills the views and stores the bean as a
 * tag. builderNumText picks the count from login state and item kind: cached browse records for
 * footprints, the red-dot manager's map for the rest. numRedDot compares the server number with
 * the last-read number kept in ObjectCache under "number_reddot". onClick opens the link, records
 * events and, for readShow "2", saves the current number as read so the next setData keeps the dot
 * hidden.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;
import com.base.ib.ObjectCache;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.event.EventUtils;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.LoginPrefs;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;
import com.pelvolin.manager.ReadCountMessageManager;

import java.util.HashMap;
import java.util.List;

public class CollectItemView extends LinearLayout implements View.OnClickListener {
	/**
	 * Item keys compared with JPCenterColumnBean.getItem() to choose the count, logo and
	 * visibility rules.
	 */
	public static final String FAVOR_GOODS_ITEM = "favorite";
	public static final String FOOTPRINT_ITEM = "footprint";//浏览记录
	public static final String FAVOR_STORE_ITEM = "store";
	public static final String COUPON_ITEM = "coupon";
	public static final String PURSE_ITEM = "purse";

	private TextView mTitleTv;
	private TextView mNumTv;
	private ImageView mHintIv;
	private View mRedDot;
	private ImageView mLogoIv;
	public CollectItemView(Context context) {
		super(context);
		init();
	}

	public CollectItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CollectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Every constructor calls this; it inflates the layout into this view and makes the whole tile
	 * its own click target.
	 */
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.collect_track_item,this);
		mTitleTv = (TextView) findViewById(R.id.title);
		mNumTv = (TextView) findViewById(R.id.num);
		mHintIv = (ImageView) findViewById(R.id.hintIv);
		mRedDot = findViewById(R.id.redDot);

		mLogoIv = (ImageView) findViewById(R.id.imgs);
		setOnClickListener(this);
	}


	/**
	 * A null bean leaves every view untouched; the bean is stored as a tag so onClick and
	 * getViewTag (used by CollectTrackView refreshes) can read it back.
	 */
	public void setData(JPCenterColumnBean columnBean){
		if (columnBean != null){
			mTitleTv.setText(columnBean.getTitle());
			builderNumText(mNumTv,columnBean.getItem(),mRedDot);
			builderCollectTrackImg(mLogoIv,columnBean);
			// The hint icon needs both a non-empty icon URL and a logged-in user; otherwise it is
			// removed from layout.
			if(!TextUtils.isEmpty(columnBean.getIcon()) && LoginPrefs.getInstance(AppEngine.getApplication()).isLogin()) {//未登录时候不显示
				mHintIv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayIcon(getContext(), columnBean.getIcon(), 3, mHintIv);
			}else {
				mHintIv.setVisibility(View.GONE);
			}
			setTag(R.id.personal_order_tag,columnBean);
		}
	}
	/**
	 * Returns null until setData has stored a bean.
	 */
	public JPCenterColumnBean getViewTag(){
		return (JPCenterColumnBean) getTag(R.id.personal_order_tag);
	}
	/**
	 * 创建数量
	 */
	private void builderNumText(TextView numTv,String item,View redDot){
		// Starting from "0" means any missing or unparsable source still shows zero rather than
		// stale text from an earlier bind.
		if (LoginPrefs.getInstance(AppEngine.getApplication()).isLogin() && !FAVOR_GOODS_ITEM.equals(item)) {//未登录时或收藏商品不显示个数
			numTv.setVisibility(View.VISIBLE);
			numTv.setText("0");
			if (FOOTPRINT_ITEM.equals(item)){//浏览记录
				// The cached browse records are parsed as a JSON array of goods; if parsing
				// throws, the cache entry is dropped and the count stays "0".
				String contentCookie = (String) ObjectCache.get("newBrowseRecord");;
				List<JPGoodsBean> footGoodsBeanList = null;
				try {
					footGoodsBeanList = JSONObject.parseArray(contentCookie, JPGoodsBean.class);
				} catch (Exception e) {
					ObjectCache.remove("newBrowseRecord");
				}
				// Example: a cached array of 3 goods shows "3".
				if (!CommonUtils.isEmpty(footGoodsBeanList)){
					numTv.setText(String.valueOf(footGoodsBeanList.size()));
				}
			}else{
				// The count comes from the manager's map under this item's key; the red dot
				// changes only for a matching PersonRedDot, where readShow "0" hides it, "1" shows
				// it, "2" defers to numRedDot and any other value leaves it as it was.
				PersonalCenterRedBean red = ReadCountMessageManager.getInstance().getPersonalCenterRedBean();
				if (red != null && red.getMap() != null && !TextUtils.isEmpty(item)
						&& !TextUtils.isEmpty(red.getMap().get(item))){
					numTv.setText(red.getMap().get(item));
					List<PersonRedDot> personalContent = red.getPersonalContent();
					if (personalContent != null && personalContent.size() > 0){
						for (PersonRedDot redDot1 : personalContent){
							if (item.equals(redDot1.getItem())){
								if ("0".equals(redDot1.getReadShow())){//不显示
									redDot.setVisibility(View.GONE);
								} else if ("1".equals(redDot1.getReadShow())){//显示
									redDot.setVisibility(View.VISIBLE);
								} else if ("2".equals(redDot1.getReadShow())) {//依赖number 显示隐藏
									numRedDot(redDot,redDot1);
								}
							}
						}
					}
				}
			}
		}else {
			numTv.setVisibility(View.GONE);
			redDot.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the dot when the server number is positive and greater than the last-read number saved
	 * per item. Example: server "5", saved "3" gives a visible dot; after a click saves "5" it
	 * hides until the server reports more. With an empty number or no login, visibility is not
	 * touched.
	 */
	private void numRedDot(View redDot,PersonRedDot redDot1){
		String number = redDot1.getNumber();
		String oldNumberStrSp = null;
		HashMap<String, String> read_number_reddot =
				(HashMap<String, String>) ObjectCache
				.get("number_reddot");
		if(read_number_reddot != null){
			oldNumberStrSp = read_number_reddot.get(redDot1.getItem());
		}
		if(LoginPrefs.getInstance(AppEngine.getApplication()).isLogin()
				&& !TextUtils.isEmpty(number)){
			int newNumberRead = CommonUtils.parseInt(number);//server number
			int OldNumberRead = CommonUtils.parseInt(oldNumberStrSp);//本地上次读 number
			// A server number of zero or less always hides the dot, whatever was saved.
			if(newNumberRead > 0){//number server number>0
				if(newNumberRead > OldNumberRead){//server number> local number
					redDot.setVisibility(View.VISIBLE);
				}else {//server number <= local number
					redDot.setVisibility(View.GONE);
				}
			}else{//server number <= 0
				redDot.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 创建中间的图标
	 */
	private void builderCollectTrackImg(ImageView imgLogoIV,final JPCenterColumnBean columnBean){
		// Picks a fallback drawable per item (favorite also depends on login), used while the logo
		// URL loads or if it fails; unknown items keep default_icon_pic.
		int def_id = R.drawable.default_icon_pic;
		String url = columnBean.getLogo();
		if(FAVOR_GOODS_ITEM.equals(columnBean.getItem())){//收藏商品
			def_id = LoginPrefs.getInstance(AppEngine.getApplication()).isLogin() ? R.drawable.usercenter_favor_login: R.drawable.usercenter_favor;
		}else if(FAVOR_STORE_ITEM.equals(columnBean.getItem())){//收藏店铺
			def_id = R.drawable.favor_store;
		}else if(FOOTPRINT_ITEM.equals(columnBean.getItem())){//浏览的足迹
			def_id = R.drawable.usercenter_footprint;
		}
		else if(COUPON_ITEM.equals(columnBean.getItem())){//优惠券
			def_id = R.drawable.usercenter_coupon;
		}else if(PURSE_ITEM.equals(columnBean.getItem())){//钱包
			def_id = R.drawable.usercenter_purse;
		}

		ImageLoader.getInstance().displayImage(getContext(), url, -1, def_id, imgLogoIV);
		// When logged in, every item except favorite hides its logo so the count shows in its
		// place; when logged out, all logos show.
		if (LoginPrefs.getInstance(AppEngine.getApplication()).isLogin() && !FAVOR_GOODS_ITEM.equals(columnBean.getItem())){//登录后只显示收藏商品的图标
			imgLogoIV.setVisibility(View.GONE);
		}else {
			imgLogoIV.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// The tag is read from the clicked view, which is this tile since it listens to itself;
		// before setData there is no bean and the click does nothing.
		Object tag = v.getTag(R.id.personal_order_tag);
		if(tag instanceof JPCenterColumnBean){
			final JPCenterColumnBean viewTag = (JPCenterColumnBean) tag;
			final String link = viewTag.getLink();
			Controller.openLink(link);
			EventUtils.onEvent("个人中心", EventUtils.toParamMap(new String[]{"栏目", viewTag.getTitle()}));
			PageStatistics.recordEvent("click_center_item", viewTag.getItem());
			PersonRedDot redDot = ReadCountMessageManager.getInstance().getPersonRedDotByItem(viewTag.getItem());
			if (redDot != null){
				// For readShow "2" a click marks the current number as read: the dot hides now,
				// and the number is saved under the item key in the cached map (created if
				// absent), so numRedDot keeps it hidden until the server number grows.
				if ("2".equals(redDot.getReadShow())){//点击隐藏
					HashMap<String, String> read_number_reddot = (HashMap<String, String>) ObjectCache.get("number_reddot");
					if(read_number_reddot == null){
						read_number_reddot = new HashMap<String, String>();
					}
					mRedDot.setVisibility(GONE);
					read_number_reddot.put(redDot.getItem(),redDot.getNumber());
					ObjectCache.put("number_reddot", read_number_reddot);
				}
			}

		}
	}
}
