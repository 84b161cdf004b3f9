/*
 * Backs a goods list view: each AdapterGoodsBean row picks one of nine view types, and newBlock
 * builds a Block for it that getView reuses through the convertView tag. Multi rows are the
 * exception: their blocks live in a cache keyed by block_id. arrangeList pairs consecutive short
 * items into left/right rows, carrying an unpaired last short row over into the next page. Taps go
 * through mBlockClick, which records a statistic and then either jumps or toggles a favourite
 * through clickFavor. In favourites delete mode, mFavorClick instead tracks the chosen goods.
 * getItem fills the inherited gds_list and ads_list with one row's exposure data.
 */
package com.pelvolin.ui.goodslist.gui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.util.JPLog;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.block.Block;
import com.pelvolin.ui.goodslist.view.block.BlockAd;
import com.pelvolin.ui.goodslist.view.block.BlockHeader;
import com.pelvolin.ui.goodslist.view.block.BlockHorizontalScroll;
import com.pelvolin.ui.goodslist.view.block.BlockJhButton;
import com.pelvolin.ui.goodslist.view.block.BlockLong;
import com.pelvolin.ui.goodslist.view.block.BlockMulti;
import com.pelvolin.ui.goodslist.view.block.BlockShortFavor;
import com.pelvolin.ui.goodslist.view.block.BlockShorts;
import com.pelvolin.ui.goodslist.view.block.FloorBlockHeader;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.bean.ExposeDataBean;
import com.pelvolin.util.Cons;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.customMagicView.MagicViewPersenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义Adpater
 */
public class CustomPaintAdapter extends JPBaseAdapter {

	protected final int TYPE_HEADER = 0;
	protected final int TYPE_SHORT_BLOCKS = 1;// 短块
	protected final int TYPE_LONG_BLOCK = 2;// 长块
	protected final int TYPE_BUTTON = 3;// 结尾按钮块
	protected final int TYPE_MULTI = 4;// 多态数据块
	protected final int TYPE_SCROLL = 5;// 横滑数据块
	protected final int TYPE_AD = 6;// 广告
	protected final int TYPE_SHOP = 7;
	protected final int TYPE_FLOOR_HEADER = 8;// 楼层Header
	/**
	 * Counts the raw beans passed to setList and addMore, before pairing; getCount counts the
	 * paired rows instead.
	 */
	private int realCount;
	/**
	 * Holds the tab name of the last header, floor-header or button row bound in getView, so rows
	 * bound after it get that name.
	 */
	private String tabName = "";

	/**
	 * 按钮种类:默认
	 */
	public final static int BC_DEFAULT = 0;

	/**
	 * 按钮种类:今日精品按钮
	 */
	public final static int BC_JH_BUTTON = 2;

	private FavorCallback addCallback;
	private FavorCallback cancelCallback;

	/**
	 * Every server_jsonstr already reported from horizontal scroll rows, kept so each one is sent
	 * only once until clearScrollList empties it.
	 */
	List<String> mVisibleItems;

	/**
	 * 滚动监听
	 */
	private BlockHorizontalScroll.OnScrollItemListener mScrollItemListener = new BlockHorizontalScroll.OnScrollItemListener() {
		@Override
		public void onScroll(List<JPGoodsBean> visibleItems) {
			if (mVisibleItems == null)
				mVisibleItems = new ArrayList<String>();

			// Joins only the newly seen strings with a trailing comma, which is cut below. For
			// example, if a is already seen and b is new, this becomes "b," and then "b".
			String slideData = "";
			String server_jsonstr;
			for (JPGoodsBean bean : visibleItems) {
				server_jsonstr = bean.getServer_jsonstr();
				if (TextUtils.isEmpty(server_jsonstr))
					continue;

				if (!mVisibleItems.contains(server_jsonstr)) {
					mVisibleItems.add(server_jsonstr);
					slideData += server_jsonstr + ",";
				}
			}

			if (!TextUtils.isEmpty(slideData)) {
				slideData = slideData.substring(0, slideData.length() - 1);
				JPLog.i("daxiong", "onScroll# slideData=" + slideData);
				StatisticAgent.onExposure("", slideData);
			}
		}
	};

	public CustomPaintAdapter(Activity mContext, List<AdapterGoodsBean> mList) {
		this.mContext = mContext;
		tabNameSparseArray = new SparseArray<String>();
		setList(mList);
	}

	/**
	 * 收藏夹: short rows are favour blocks; in delete mode a tap chooses a goods or lets it go, and
	 * delList holds the chosen goods' ids and types for the cancel request.
	 */
	private boolean isFavor;
	private boolean isDel;
	/**
	 * chosen and delList are always added to and removed from together, so index i in one matches
	 * index i in the other.
	 */
	private List<JPGoodsBean> chosen = new ArrayList<JPGoodsBean>();
	private List<JPGoodsBean3> delList = new ArrayList<JPGoodsBean3>();

	public CustomPaintAdapter(Activity mContext, List<AdapterGoodsBean> mList, boolean isFavor) {
		this(mContext, mList);
		this.isFavor = isFavor;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public boolean isDel() {
		return isDel;
	}

	public List<JPGoodsBean3> getDelList() {
		return delList;
	}

	public void clearDelList() {
		chosen.clear();
		delList.clear();
	}

	private View.OnClickListener mFavorClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Outside delete mode, a favour tap acts like any ordinary block tap.
			if (!isDel) {
				mBlockClick.onClick(v);
				return;
			}
			JPGoodsBean goods = (JPGoodsBean) v.getTag(R.id.tag_block_good);
			// A second tap on a chosen goods removes it at the same index from both lists; a first
			// tap appends it to both.
			int index = chosen.indexOf(goods);
			if (index >= 0) {
				chosen.remove(index);
				delList.remove(index);
			} else {
				JPGoodsBean3 delGoods = new JPGoodsBean3();
				delGoods.setGoods_id(goods.getGoods_id());
				delGoods.setGoods_type(goods.getGoods_type());
				chosen.add(goods);
				delList.add(delGoods);
			}
			// Redraws the rows so getView and showChosen refresh each delete icon. The cast on the
			// next line requires the adapter to have been built for a JPFavorListActivity.
			notifyDataSetChanged();
			((JPFavorListActivity) mContext).setBottomDelStyle(!delList.isEmpty());
		}
	};

	/**
	 * Marks each goods of a favour row as chosen or not (its delete view carries the goods and
	 * the cell).
	 */
	private void showChosen(View view) {
		// Only views with the del_view id carry the goods and holder tags; any other ViewGroup is
		// walked recursively until those views are found.
		if (view.getId() == R.id.del_view) {
			JPGoodsBean goods = (JPGoodsBean) view.getTag(R.id.tag_block_good);
			BlockShorts.BlockViewHolder holder = (BlockShorts.BlockViewHolder) view.getTag(R.id.tag_block_holder);
			if (goods != null && holder != null)
				BlockShortFavor.setDelIconStyle(holder.del_icon, chosen.contains(goods), mContext);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				showChosen(((ViewGroup) view).getChildAt(i));
		}
	}

	private Map<String, BlockMulti> multiBlockCache;

	/**
	 * 从缓存中获取多态BlockMulti
	 */
	public BlockMulti getBlockMultiFromCache(AdapterGoodsBean bean) {
		// Requires the row's muiltiBean to be non-null. The same block_id always returns the same
		// BlockMulti, built from the first bean seen; getView then calls setData with the current
		// bean.
		String block_id = bean.muiltiBean.block_id;
		if (multiBlockCache == null)
			multiBlockCache = new HashMap<String, BlockMulti>();

		BlockMulti blockMulti;
		if (multiBlockCache.containsKey(block_id)) {
			blockMulti = multiBlockCache.get(block_id);
		} else {
			blockMulti = new BlockMulti(mContext, bean.muiltiBean);
			multiBlockCache.put(block_id, blockMulti);
		}

		return blockMulti;
	}

	/**
	 * Called from setList, so a new list rebuilds every multi block.
	 */
	public void clearMultiCache() {
		if (multiBlockCache != null)
			multiBlockCache.clear();
	}

	/**
	 * Stops the countdowns of all cached multi blocks; resumeMultiCountDown restarts them.
	 */
	public void stopMultiCountDown() {
		if (multiBlockCache == null || multiBlockCache.isEmpty())
			return;

		for (String key : multiBlockCache.keySet()) {
			BlockMulti blockMulti = multiBlockCache.get(key);
			blockMulti.stopCountDown();
		}
	}

	public void resumeMultiCountDown() {
		if (multiBlockCache == null || multiBlockCache.isEmpty())
			return;

		for (String key : multiBlockCache.keySet()) {
			BlockMulti blockMulti = multiBlockCache.get(key);
			blockMulti.resumeCountDown();
		}
	}

	private void addExposeData(int position) {
		// 自身内容数据
		AdapterGoodsBean leftBean = list.get(position);
		if (leftBean != null && leftBean.getGoods() != null) {
			if (!TextUtils.isEmpty(leftBean.getGoods().getGoods_id()))
				gds_list.add(leftBean.getGoods().getGoods_id());

			if (!TextUtils.isEmpty(leftBean.getGoods().getServer_jsonstr()))
				ads_list.add(leftBean.getGoods().getServer_jsonstr());
		}

		// 右侧内容数据
		AdapterGoodsBean rightBean = list.get(position).getRightBean();
		if (rightBean != null && rightBean.getGoods() != null) {
			if (!TextUtils.isEmpty(rightBean.getGoods().getGoods_id()))
				gds_list.add(rightBean.getGoods().getGoods_id());

			if (!TextUtils.isEmpty(rightBean.getGoods().getServer_jsonstr()))
				ads_list.add(rightBean.getGoods().getServer_jsonstr());
		}
	}

	private void addMultiExposeData(int position) {
		AdapterGoodsBean bean = list.get(position);
		MultiBlockBean muiltiBean = bean.muiltiBean;

		// Adds nothing when the multi bean has no server strings.
		if (muiltiBean == null || muiltiBean.serverJsonList == null || muiltiBean.serverJsonList.size() == 0)
			return;

		ads_list.addAll(muiltiBean.serverJsonList);
	}

	protected View.OnClickListener mBlockClick = new SingleClickEvent() {

		@Override
		public void singleClick(View v) {
			final JPGoodsBean goods = (JPGoodsBean) v.getTag(R.id.tag_block_good);
			// Every view using this listener must carry an Integer click-type tag, because a
			// missing tag fails when it is unboxed to int.
			int clickType = (Integer) v.getTag(R.id.tag_block_click_type);
			BlockShorts.BlockViewHolder holder = (BlockShorts.BlockViewHolder) v.getTag(R.id.tag_block_holder);

			if (goods != null) {
				// 搜索、浏览记录页面不进行单品点击统计
				if (!isSearchList && !isBrowserRecordList)
					StatisticAgent.onBlockEvent(goods.getActivityname(), goods.getServer_jsonstr(), goods.getX_record());

				switch (clickType) {
				case BC_DEFAULT:
					// An Is_jump of "0" makes the tap toggle the favourite instead of opening the
					// goods page.
					if ("0".equals(goods.getIs_jump())) {
						clickFavor(goods, holder);
					} else {
						ControllerUtil.startBlockJump(goods.getGoods_jump_url(), goods);
						// 存储浏览记录
						try {
							// A clone of the goods is stored in the browsing record, not the bean
							// bound to the row.
							JPGoodsBean newGoods = (JPGoodsBean) goods.clone();
							JPUtils.getInstance().storageBrowsRecord(newGoods);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					break;
				case BC_JH_BUTTON:
					Controller.startActivityForUri(goods.getTab_jump_url());
					break;
				default:
					break;
				}

			}
		}
	};

	/**
	 * The bottom strip of a short block always toggles the favourite, whatever the goods' jump
	 * setting.
	 */
	private View.OnClickListener mBlockBottomClick = new SingleClickEvent() {

		@Override
		public void singleClick(View v) {
			final JPGoodsBean goods = (JPGoodsBean) v.getTag(R.id.tag_block_good);

			BlockShorts.BlockViewHolder holder = (BlockShorts.BlockViewHolder) v.getTag(R.id.tag_block_holder);
			clickFavor(goods, holder);
		}
	};

	private Block newBlock(int type) {
		Block block;

		switch (type) {
		case TYPE_HEADER:
			block = new BlockHeader(mContext);
			break;
		case TYPE_SHORT_BLOCKS:
			// The cast on the next line requires BlockShortFavor to be a BlockShorts. Favour rows
			// get all three listeners, and mFavorClick decides per tap whether delete mode
			// applies.
			block = isFavor ? new BlockShortFavor(mContext) : new BlockShorts(mContext);
			((BlockShorts) block).setBottomClick(mBlockBottomClick);
			((BlockShorts) block).setClick(mBlockClick);
			if (isFavor)
				((BlockShortFavor) block).setFavorClick(mFavorClick);
			break;
		case TYPE_LONG_BLOCK:
			block = new BlockLong(mContext);
			((BlockLong) block).setClick(mBlockClick);
			break;
		case TYPE_BUTTON:
			block = new BlockJhButton(mContext);
			((BlockJhButton) block).setClick(mBlockClick);
			break;
		case TYPE_SCROLL:
			BlockHorizontalScroll blockScroll = new BlockHorizontalScroll(mContext);
			blockScroll.setScrollItemListener(mScrollItemListener);
			blockScroll.setItemClick(mBlockClick);
			block = blockScroll;
			break;
		case TYPE_AD:
			block = new BlockAd(mContext, MagicViewPersenter.getInstance().getImageRatio());
			((BlockAd) block).setData(MagicViewPersenter.getInstance().getAdImageUrl());
			break;
		case TYPE_FLOOR_HEADER:
			block = new FloorBlockHeader(mContext);
			break;
		default:
			// TYPE_MULTI never reaches this method, because getView takes multi blocks from the
			// cache; unknown types fall back to a plain short block.
			block = new BlockShorts(mContext);
			break;
		}

		return block;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Clears the shared lists first, so the returned bean holds only this position's data.
		gds_list.clear();
		ads_list.clear();

		if (getItemViewType(position) == TYPE_MULTI) {
			addMultiExposeData(position);
		} else
			addExposeData(position);

		return new ExposeDataBean(gds_list, ads_list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		AdapterGoodsBean bean = list.get(position);

		// Checks run in this order and the first true flag wins; a bean with no flag set is shown
		// as a short row.
		if (bean.isShowBut())
			return TYPE_BUTTON;
		if (bean.isHeader())
			return TYPE_HEADER;
		if (bean.isShorts())
			return TYPE_SHORT_BLOCKS;
		if (bean.isLong())
			return TYPE_LONG_BLOCK;
		if (bean.isMulti())
			return TYPE_MULTI;
		if (bean.isScroll())
			return TYPE_SCROLL;
		if (bean.isAd())
			return TYPE_AD;
		if (bean.isFloorHeader())
			return TYPE_FLOOR_HEADER;
		return TYPE_SHORT_BLOCKS;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the type constants 0 through 8.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Block block;
		int item_type = getItemViewType(position);
		// 特殊的block
		if (item_type == TYPE_MULTI) {
			// Multi rows ignore convertView and always show their cached view, so each block_id
			// keeps its own view and countdown.
			block = getBlockMultiFromCache(list.get(position));
			convertView = block.getRealView();
		} else {
			if (convertView == null) {
				block = newBlock(item_type);
				convertView = block.getRealView();
				convertView.setTag(block);

			} else {
				block = (Block) convertView.getTag();
			}
		}

		block.setData(list.get(position));
		// In delete mode, favour rows also get their delete layout, and each goods' chosen mark is
		// refreshed.
		if (isDel && block instanceof BlockShortFavor) {
			((BlockShortFavor) block).setDelData(list.get(position), false);
			showChosen(convertView);
		}
		setTabNameArr(item_type, position);
		setDividers(block, position);
		return convertView;
	}

	protected void setDividers(Block block, int position) {
		block.addTopDivider();
		// Only the final row gets a bottom divider; recycled blocks have it removed again.
		if (position == list.size() - 1)
			block.addBottomDivider();
		else
			block.removeBottomDivider();
	}

	private SparseArray<String> tabNameSparseArray;

	public void setTabNameArr(int type, int position) {
		switch (type) {
		case TYPE_BUTTON:
		case TYPE_HEADER:
		case TYPE_FLOOR_HEADER:
			// Header-like rows update the running tab name. Every position then keeps the first
			// name recorded for it, so names follow the order in which getView binds rows.
			tabName = list.get(position).getGoods().getTabname();
			break;
		}

		if (tabNameSparseArray.get(position) == null)
			tabNameSparseArray.put(position, tabName);
	}

	public SparseArray<String> getTabNameSparseArray() {
		return tabNameSparseArray;
	}

	public List<AdapterGoodsBean> getList() {
		return list;
	}

	public int getRealCount() {
		return realCount;
	}

	/**
	 * Lets both horizontal scroll rows and multi blocks report exposures again.
	 */
	public void clearScrollList() {
		if (mVisibleItems != null)
			mVisibleItems.clear();

		if (multiBlockCache == null || multiBlockCache.isEmpty())
			return;

		for (String key : multiBlockCache.keySet()) {
			BlockMulti blockMulti = multiBlockCache.get(key);
			blockMulti.clearVisibleItems();
		}
	}

	public void setList(List<AdapterGoodsBean> mList) {
		clearMultiCache();
		tabNameSparseArray.clear();
		// list must be null before addMore runs, or arrangeList would append to the old rows
		// instead of starting over.
		this.list = null;
		realCount = 0;
		addMore(mList);
	}

	public void addMore(List<AdapterGoodsBean> mList) {
		// Counted before arrangeList runs, because arrangeList may prepend the carried-over last
		// row to mList; for example, 5 new shorts add 5 here but make 3 rows.
		realCount += mList.size();

		this.list = arrangeList(mList);
		notifyDataSetChanged();
	}

	/**
	 * 对List进行特殊处理
	 */
	protected List<AdapterGoodsBean> arrangeList(List<AdapterGoodsBean> mList) {
		List<AdapterGoodsBean> arrangedList;
		//自己排列list中数据
		if (list == null || list.isEmpty()) {
			arrangedList = new ArrayList<AdapterGoodsBean>();
		} else {
			arrangedList = list;
			final int size = list.size();
			AdapterGoodsBean lastBean = list.get(size - 1);
			// An unpaired short row at the end is taken out and placed first in the new batch, so
			// it can pair with the next short item.
			if (lastBean.isShorts() && lastBean.getRightBean() == null) {
				list.remove(size - 1);
				mList.add(0, lastBean);
			}
		}

		//方块与方块对齐，并各自拼接上
		final int size = mList.size();
		AdapterGoodsBean bean;
		AdapterGoodsBean rightBean;
		for (int i = 0; i < size; i++) {
			bean = mList.get(i);
			rightBean = null;

			if (i + 1 < size)
				rightBean = mList.get(i + 1);

			// When an ad follows an unpaired short row, the next short item in the batch fills the
			// empty right slot; non-short items passed on the way are added before the ad. For
			// example, [S1, Ad, S2] becomes [S1+S2, Ad].
			if (bean.isAd() && !arrangedList.isEmpty()) {
				final AdapterGoodsBean preBean = arrangedList.get(arrangedList.size() - 1);
				// 广告后需加上一个属于广告下方的方块
				if (preBean.isShorts() && preBean.getRightBean() == null) {
					for (int j = i + 1; j < mList.size(); j++) {
						if (mList.get(j).isShorts()) {
							preBean.setRightBean(mList.get(j));
							i = j;
							break;
						} else {
							arrangedList.add(mList.get(j));
							i = j;
						}
					}
				}
			} else if (bean.isShorts() && rightBean != null && rightBean.isShorts()) {
				// Two adjacent shorts form one row; the pre-increment skips the right item so it
				// is not added again.
				bean.setRightBean(mList.get(++i));
			}

			arrangedList.add(bean);
		}
		return arrangedList;
	}

	public void clickFavor(final JPGoodsBean goods, final BlockShorts.BlockViewHolder holder) {
		if (JPAPP.isLogin) {
			boolean isCollect;
			// The first favour action of the process turns on push, and the flag keeps this from
			// running again.
			if (!Cons.isPushMsg) {
				Cons.isPushMsg = true;
				NotificationManage.initPush(mContext);
				PushPrefs.getInstance(mContext).setIsPushed(true);
			}
			String good_id = goods.getGoods_id();
			String good_type = goods.getGoods_type();

			// The current favourite state decides both the request and the statistic, and the
			// statistic is sent before the request.
			isCollect = FavorManager.isFavorite(mContext, good_id, good_type);
			doCollectionStatistic(goods);
			FavorUtil.setFavorUmengEvent(mContext, isCollect, goods.getStatus());

			if (isCollect == false) {
				addCallback = new FavorCallback() {
					@Override
					public void onSucceed(String info) {
						FavorUtil.addNotification(goods);
						FavorUtil.showFavorToast(mContext, true, goods, info);
						// On success only the bottom icon is switched, to the collected drawable
						// when adding and back to the collect drawable when cancelling.
						holder.customBottom.setCollect(true, R.drawable.collected);
						holder.customBottom.invalidate();
					}
				};
				FavorManager.requestAddFavor(good_id, good_type, addCallback);
			} else {
				cancelCallback = new FavorCallback() {
					@Override
					public void onSucceed(String info) {
						FavorUtil.cancelNotification(goods);
						FavorUtil.showFavorToast(mContext, false, goods, info);
						holder.customBottom.setCollect(true, R.drawable.collect);
						holder.customBottom.invalidate();
					}
				};
				FavorManager.requestCancelFavor(good_id, good_type, cancelCallback);

			}

		} else {
			// 先登录，再收藏
			JPUserLoginActivity.startUserLoginActivity(mContext);
		}

	}

	private void doCollectionStatistic(JPGoodsBean goods) {
		boolean isFavor = FavorManager.isFavorite(mContext, goods.getGoods_id(), goods.getGoods_type());
		// The preview-goods list is checked before the brand list; if neither flag is set, no
		// event is sent.
		if (isYuGaoList) {
			if (isFavor) {
				StatisticAgent.onEvent("click_goodsyugao_collection_cancel", goods.getGoods_id());
			} else {
				StatisticAgent.onEvent("click_goodsyugao_collection", goods.getGoods_id());
			}
		} else if (isBrandList) {
			if (isFavor) {
				StatisticAgent.onEvent("click_brandyugao_collection_cancel", goods.getGoods_id());
			} else {
				StatisticAgent.onEvent("click_brandyugao_collection", goods.getGoods_id());
			}
		}
	}

}
