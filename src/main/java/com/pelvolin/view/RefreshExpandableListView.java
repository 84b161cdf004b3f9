/*
 * Extends an expandable list so that a header inflated at construction sits hidden above the first
 * row through negative top padding, and is revealed as the user drags down from the top.
 * onTouchEvent walks a state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING), and
 * changeHeaderViewByState turns each state into arrow, tip text, progress and padding changes. A
 * footer is appended for paging. Loading more is triggered either in onScroll when preloading is
 * on, or in onScrollStateChanged when the list stops near its end. The isLoading and isloadFull
 * flags, shared by both paths, block repeat load calls until the caller reports back through
 * onComplete, onRefreshComplete, onLoadComplete, isEnd or unEnd. The list registers itself as its
 * own scroll listener, so outside listeners must come in through setOnCustomScrollListener or
 * setOnPinnedcrollListener to still receive scroll events.
 */
package com.pelvolin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.Utils;

/**
 * ListView 下拉刷新 上拉加载更多控件
 */
public class RefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener
{

	/**
	 * downX and downY are recorded on ACTION_DOWN and read in the angle test of ACTION_MOVE.
	 */
	private float downY = .0f, downX = .0f;

	/**
	 * The header states are numbered 0 to 3, matching the cases
	 * RefreshListViewHeader.changeHeaderViewByState switches on.
	 */
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;

	// 实际的padding的距离与界面上偏移距离的比例
	private static final int RATIO = 2;

	/**
	 * Measured height of the header's top icon. REFRESHING shifts the header up by this much, and
	 * the release threshold subtracts it from the full header height.
	 */
	private int LOGOHEIGHT;

	private int pageSize = 20;

	private ConfigPrefs prefs;

	private LayoutInflater inflater;

	private View headView;
	private ImageView mHeaderTopIcon;
	private TextView tipsTextview;
	private ImageView head_arrowImageView;
	private ProgressBar hprogressBar;

	RefreshListViewFooter mFooterView;

	/**
	 * Starts at DONE, set in initHead. It is read by touch handling and by onScroll, which skips
	 * preloading while REFRESHING.
	 */
	private int state;
	/**
	 * Set when a drag goes back from RELEASE_To_REFRESH to PULL_To_REFRESH so that
	 * changeHeaderViewByState plays the reverse flip; it is cleared there and on finger lift.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	private OnLoadListener loadListener;

	/**
	 * True once startY holds a drag start taken while the first row was showing; it is reset on
	 * lift or cancel so the next gesture records afresh.
	 */
	private boolean isRecored;
	private IRefreshListViewScrollListener mPinnedScorllListener;
	private IRefreshListViewScrollListener mIRefreshListViewScorllListener;
	private Context mContext;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	/**
	 * Set on finger lift while refreshing, which blocks onScroll preloading until the next
	 * ACTION_DOWN clears it.
	 */
	private boolean unPreLoad;
	private boolean preLoad;
	private int lastLoadCount;// prelaod 后加载最后几条,就是加载更多的时候
	private boolean isLoading;
	private boolean isRefreshable = false;// 是否开启刷新功能
	private boolean loadEnable = false;
	private boolean isloadFull = false;

	/**
	 * First visible position from the last onScroll. A value of 0 means the header row is at the
	 * top, which is the only time a drag start is recorded.
	 */
	private int firstItemIndex;
	/**
	 * Full measured header height; a top padding of -headContentHeight hides the header entirely.
	 */
	private int headContentHeight;

	public RefreshExpandableListView(Context context)
	{
		this(context, null);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.listViewStyle);
	}

	/**
	 * prefs must be set before init, because initHead reads the picture path from it. The header
	 * is added before the footer.
	 */
	public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		prefs = ConfigPrefs.getInstance(mContext);
		init();
		initBootom(context);
	}

	public void setOnCustomScrollListener(IRefreshListViewScrollListener listener)
	{
		this.mIRefreshListViewScorllListener = listener;
	}

	public void setOnPinnedcrollListener(IRefreshListViewScrollListener listener)
	{
		this.mPinnedScorllListener = listener;
	}

	/**
	 * Registering a refresh listener also switches pull-to-refresh on.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public void setIsOnRefresh(boolean enable)
	{
		this.isRefreshable = enable;
	}

	public void setIsOnLoad(boolean enable)
	{
		this.loadEnable = enable;
	}

	public void setOnLoadListener(OnLoadListener loadListener)
	{
		this.loadListener = loadListener;
		this.loadEnable = true;
	}

	/**
	 * Only acts when disabling: it clears loadEnable and removes the footer. Passing true changes
	 * nothing, so this call cannot put the footer back.
	 */
	public void setOnLoadEnable(boolean isLoadEnable)
	{
		if (mFooterView != null && !isLoadEnable)
		{
			this.loadEnable = isLoadEnable;
			this.removeFooterView(mFooterView);
		}
	}

	public boolean isLoadEnable()
	{
		return loadEnable;
	}

	/**
	 * Marks all data as loaded, which stops both load triggers and switches the footer to its
	 * load-full state.
	 */
	public void isEnd()
	{
		this.isloadFull = true;
		setBottomContent(true);
	}

	public void isEnd(boolean isAnimate)
	{
		this.isloadFull = true;
		setBottomContent(isAnimate);
	}

	public void unEnd()
	{
		this.isloadFull = false;
		setBottomContent(true);
	}

	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	public interface OnLoadListener
	{
		public void onLoad();
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Ends a refresh or a load. The header is reset only when it is not already DONE; the footer
	 * is then set from isloadFull.
	 */
	public void onComplete()
	{
		if (state != DONE)
		{
			state = DONE;
			changeHeaderViewByState();
		}
		isLoading = false;
		setBottomContent(true);
	}

	/**
	 * Unlike onComplete, this resets the header to DONE even when it already is DONE.
	 */
	public void onRefreshComplete()
	{
		state = DONE;
		isLoading = false;
		changeHeaderViewByState();
		setBottomContent(true);
	}

	/**
	 * Leaves the header alone.
	 */
	public void onLoadComplete()
	{
		isLoading = false;
		setBottomContent(true);
	}

	public void setTextData(int size)
	{
		mFooterView.setTextData(size);
	}

	public void setFooterTipsVisible(boolean isShow, int size)
	{
		mFooterView.setFooterTipsVisible(isShow, size);
	}

	private void init()
	{
		// The flip rotates about the view centre for 250 ms. fillAfter keeps the arrow at -180
		// degrees until the reverse flip or clearAnimation.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		inflater = LayoutInflater.from(getContext());
		initHead();

		// Read after initHead has measured the whole header, so the icon child already has a
		// measured height.
		LOGOHEIGHT = mHeaderTopIcon.getMeasuredHeight();

	}

	private void initHead()
	{
		headView = (LinearLayout) inflater.inflate(R.layout.refresh_head, null);
		mHeaderTopIcon = (ImageView) headView.findViewById(R.id.head_top_icon);
		head_arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		hprogressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);

		// A configured picture path replaces the top icon with the stored bitmap scaled by
		// zoomImage. When the bitmap comes back null, the icon is left as it is.
		if (!TextUtils.isEmpty(prefs.getDropdownpic()))
		{
			Bitmap b = JPImageUtil.getBitmapFromLocal(prefs.getDropdownpic());
			if (b != null)
			{
				b = zoomImage(b, mContext);
			}
			if (b != null)
			{
				mHeaderTopIcon.setImageBitmap(b);
			}
		} else
		{
			mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
		}

		// The header has no parent yet, so it is measured by hand to learn its height before it is
		// hidden.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		topPadding(-headContentHeight);
		// Added as non-selectable, the header takes position 0. While it shows, getChildAt(1) is
		// the first data row.
		addHeaderView(headView, null, false);
		// The list listens to its own scrolls. A later setOnScrollListener call would replace this
		// and stop both paging triggers.
		this.setOnScrollListener(this);
		state = DONE;
		// Refresh stays off until setOnRefreshListener or setIsOnRefresh turns it on.
		isRefreshable = false;
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param context
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, Context context)
	{
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float widthScale = Utils.getInstance().getWidth(context) / width;
		// Both axes use the same factor, so the aspect ratio is kept. For example, if getWidth
		// returns 1080, a 360x120 bitmap gets factor 3 and becomes 1080x360.
		matrix.postScale(widthScale, widthScale);
		// 创建新的图片
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}

	private void initBootom(Context context)
	{
		mFooterView = new RefreshListViewFooter(context);
		// 添加底部loading
		addFooterView(mFooterView, null, false);
	}

	/**
	 * A refresh starts the data over, so isloadFull is cleared. With no listener nothing is
	 * called, and the header stays REFRESHING until a completion call.
	 */
	private void onRefresh()
	{
		if (refreshListener != null)
		{
			isloadFull = false;
			refreshListener.onRefresh();
		}
	}

	/**
	 * 剩余多少条item时预先加载,后台加载下一页。注意，只有设置这个才能自动加载
	 */
	public void setPreLoad(int itemSize)
	{
		// Turning preload on disables the idle-at-end trigger in onScrollStateChanged, so only one
		// trigger is ever active.
		preLoad = true;
		lastLoadCount = itemSize;
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int fist, int visibleItemCount, int totalItemCount)
	{
		firstItemIndex = fist;
		if (fist == 0)
		{
			Utils.getInstance().setOverScrollMode(view);
		}
		if (preLoad && (state != REFRESHING) && !unPreLoad && !isLoading && !isloadFull)// 开启预加载，并且只有不在刷新时，才执行操作
		{
			// Fires when the last visible position lands exactly on, or one past, lastLoadCount
			// items before the end. For example, 40 items with lastLoadCount 5 gives itemNowSize
			// 35, so the load fires when first+visible is 35 or 36.
			int itemNowSize = totalItemCount - lastLoadCount;
			// 如果 满足加载一条数据情况
			int last = fist + visibleItemCount;
			if (last == itemNowSize || last == (itemNowSize + 1))
			{
				// Set before the listener runs so that the scroll callbacks that follow do not
				// fire it again. It stays set until onComplete, onRefreshComplete or
				// onLoadComplete.
				isLoading = true;// 设置正在加载中.只需要ui线程访问就好了
				if (loadListener != null)
				{
					loadListener.onLoad();
					JPLog.i("preLoad", "开始预加载!" + "   loadStartCount =" + itemNowSize + "  first = " + fist + "  last = " + last);
				}
			}
		}
		if (mIRefreshListViewScorllListener != null)
		{
			mIRefreshListViewScorllListener.onScroll(view, fist, visibleItemCount, totalItemCount);
		}
		if (mPinnedScorllListener != null)
		{
			mPinnedScorllListener.onScroll(view, fist, visibleItemCount, totalItemCount);
		}
	}

	private void setBottomContent(boolean isAnimate)
	{
		if (isloadFull)
		{
			mFooterView.setState(RefreshListViewFooter.STATE_LOADFULL, isAnimate);
		} else
		{
			mFooterView.setState(RefreshListViewFooter.STATE_LOADING, isAnimate);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (mIRefreshListViewScorllListener != null)
		{
			mIRefreshListViewScorllListener.onScrollStateChanged(view, scrollState);
		}
		if (mPinnedScorllListener != null)
		{
			mPinnedScorllListener.onScrollStateChanged(view, scrollState);
		}
		// The count includes the header and the footer, so count minus 2 is the position of the
		// last data row. For example, a header, 20 rows and a footer give 22 and l = 20.
		int l = view.getCount() - 2;
		// Fires only when paging is on, the list is not at its top and scrolling has just stopped.
		if (loadEnable && firstItemIndex != 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (!preLoad)
			{
				// 如果没有开启预加载，则滑动到最后自动加载
				if (!isLoading && !isloadFull && view.getLastVisiblePosition() >= l)
				{// 如果正在加载和一加载完成。就不显示

					isLoading = true;
					if (loadListener != null)
					{
						loadListener.onLoad();
						JPLog.i("preLoad", "加载!");
					}
				}
			}

		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		final int y = (int) event.getY();
		final int x = (int) event.getX();

		// With refresh off, every event goes straight to the list.
		if (isRefreshable)
		{
			switch (event.getAction())
			{

			case MotionEvent.ACTION_DOWN:
				// A new gesture lets preloading resume.
				unPreLoad = false;
				downX = x;
				downY = y;
				// When the list is not at its top on press, ACTION_MOVE records the start instead
				// once the header row scrolls into view.
				if (firstItemIndex == 0 && !isRecored)
				{
					isRecored = true;
					startY = (int) event.getY();
				}
				return super.onTouchEvent(event);

			// UP and CANCEL break out to the release handling below; every other case returns from
			// inside the switch.
			case MotionEvent.ACTION_UP:
				// 松手
				break;

			case MotionEvent.ACTION_CANCEL:
				JPLog.i("", ">>>>>>>>>>>>>>>");
				break;

			case MotionEvent.ACTION_MOVE:
				final int movedY = (int) event.getY();
				if (!isRecored && firstItemIndex == 0)
				{
					isRecored = true;
					startY = movedY;
				}
				// Skips moves with no vertical travel from the press point, since the ratio below
				// divides by it.
				if (state != REFRESHING && isRecored && state != LOADING && downY != y)
				{
					// Counts as a pull only when horizontal travel is under tan 70° (about 2.75)
					// times vertical travel. For example, dx 50 with dy 30 gives 1.67 and counts,
					// while dx 100 with dy 30 gives 3.33 and does not.
					if ((Math.abs((downX - x)) / Math.abs((downY - y)) < Math.tan(Math.toRadians(70))))
					{
						// Top of the first data row, which moves down as the header padding grows.
						// If that child is missing, the exception is swallowed and 0 is used.
						int firstTop = 0;
						try
						{
							firstTop = getChildAt(1).getTop();
						} catch (Exception e)
						{
						}

						// 松开刷新状态
						if (state == RELEASE_To_REFRESH)
						{
							// Keeps the list pinned to the header while the header stretches.
							setSelection(0);

							// The threshold is headContentHeight - LOGOHEIGHT + 20 px. For
							// example, a 200 px header with an 80 px icon gives 140.
							if (firstTop < headContentHeight - LOGOHEIGHT + 20)
							{
								state = PULL_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							} // 由向下拉刷新，滑动到一定位置，返回 DONE
							else if (movedY - startY <= 0)
							{
								state = DONE;
								changeHeaderViewByState();
							}
						}

						// 下拉刷新状态
						if (state == PULL_To_REFRESH)
						{
							setSelection(0);

							if (firstTop >= headContentHeight - LOGOHEIGHT + 20)
							{
								state = RELEASE_To_REFRESH;
								changeHeaderViewByState();
							} // 由向下拉刷新，滑动到一定位置，返回 DONE
							else if (movedY - startY <= 0)
							{
								state = DONE;
								changeHeaderViewByState();
							}
						}

						// 由完成状态返回为PULL_To_REFRESH
						if (state == DONE && (movedY - startY) > 0)
						{
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}

						// 更新headView的size
						if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH)
						{
							// Padding grows at half the finger travel. For example, a 200 px
							// header and a 300 px drag give -200 + 150 = -50.
							topPadding(-headContentHeight + (movedY - startY) / RATIO);
						}
					}
				}

				return super.onTouchEvent(event);

			default:
				return super.onTouchEvent(event);
			}

			// On lift or cancel, a refresh in progress hides the header and blocks preloading
			// until the next press. An unarmed pull snaps back, and an armed release starts the
			// refresh.
			if (state == LOADING || state == REFRESHING)
			{
				unPreLoad = true;
				pageScroll();
			} else if (state == PULL_To_REFRESH)
			{
				state = DONE;
				changeHeaderViewByState();
			} else if (state == RELEASE_To_REFRESH)
			{
				state = REFRESHING;
				changeHeaderViewByState();
				onRefresh();
			}

			isRecored = false;
			isBack = false;
		}
		return super.onTouchEvent(event);
	}

	// 添加paddingTop
	private void topPadding(int topPadding)
	{
		// Only the top padding changes; negative values slide the header up out of view.
		headView.setPadding(headView.getPaddingLeft(), topPadding, headView.getPaddingRight(), headView.getPaddingBottom());
		headView.invalidate();
	}

	/**
	 * Only REFRESHING and DONE move the header here, because the two drag states leave the padding
	 * to onTouchEvent.
	 */
	private void changeHeaderViewByState()
	{
		switch (state)
		{
		case RELEASE_To_REFRESH:
			hprogressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			head_arrowImageView.setVisibility(View.VISIBLE);
			// Clearing first makes the flip start from 0 rather than from a held rotation.
			head_arrowImageView.clearAnimation();
			head_arrowImageView.startAnimation(mFlipAnimation);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			hprogressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_arrowImageView.clearAnimation();
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack)
			{
				isBack = false;
				head_arrowImageView.clearAnimation();
				head_arrowImageView.startAnimation(mReverseFlipAnimation);
				tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			} else
			{
				tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			}
			break;

		case REFRESHING:
			// Shifts the header up by the icon height, with the progress bar showing.
			topPadding(-LOGOHEIGHT);
			hprogressBar.setVisibility(View.VISIBLE);
			head_arrowImageView.clearAnimation();
			head_arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			topPadding(-headContentHeight);
			head_arrowImageView.clearAnimation();
			head_arrowImageView.setImageResource(R.drawable.pull_refresh_top);
			hprogressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	/**
	 * Only hides the header: it neither clears isLoading nor calls any listener.
	 */
	public void pageScroll()
	{
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * Pull distance is measured from here, not from downY, so a drag that begins mid-list counts
	 * only from the moment the top is reached.
	 */
	private int startY;

	/**
	 * “估计”headView的width以及height
	 *
	 * @param child
	 */
	private void measureView(View child)
	{
		// Missing layout params count as match_parent width and wrap_content height. A parent spec
		// of 0 is unspecified, so the width is unconstrained unless fixed, and a positive layout
		// height is applied exactly.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
