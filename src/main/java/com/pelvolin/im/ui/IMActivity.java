/*
 * Runs a chat screen that first requests a token and server address through LoginManager, then
 * opens a socket through SocketManager and shows what the socket pushes back through the
 * IUserMessage callbacks. Every callback edits the shared messageList and then calls
 * scrollToBottom, which refreshes the adapter and scrolls to the newest row. The flags isClient,
 * isQueue and isEndConversation decide whether the input tools are shown, whether sending is
 * blocked while queued, and whether sending first asks to reconnect. Pictures, orders and browsing
 * records come back from other screens through onActivityResult or EventBus tags and go out over
 * the socket. When the chat is minimised, isMin tells onDestroy to keep the socket and
 * preferences, and the message list is handed to SocketManager so a later launch with
 * isClientEnter can restore it.
 */
package com.pelvolin.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.im.ConfigureBean;
import com.pelvolin.im.ui.IMAPP;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.gui.adapter.AddMoreAdapter;
import com.pelvolin.im.adapter.ChatMessageAdapter;
import com.pelvolin.im.ui.chat.bean.AddMoreBean;
import com.pelvolin.im.ui.chat.bean.EmotionBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.browsrecord.ui.BrowsRecordActivity;
import com.pelvolin.im.manager.FloatManager;
import com.pelvolin.im.manager.LoginManager;
import com.pelvolin.im.manager.SocketManager;
import com.pelvolin.im.manager.core.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.im.ui.chat.gui.adapter.FaceAdapter;
import com.pelvolin.im.ui.chat.manager.FaceConversionUtil;
import com.pelvolin.im.ui.chat.gui.adapter.FaceVPAdapter;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.im.order.presenter.OrderListPresenter;
import com.pelvolin.im.ui.photo.ui.PhotoListActivity;
import com.pelvolin.im.ui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.JPDialogUtils;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.im.util.JPPublishUtils;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.im.view.CustomDialog;
import com.pelvolin.im.view.EvaluatePopupWindow;
import com.pelvolin.im.view.IUserMessage;
import com.pelvolin.im.view.ImgAndTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements IUserMessage so SocketManager can call back into this screen once onCreate has
 * registered it with setiUserMessage.
 */
public class IMActivity extends IMSwipeBackActivity implements IUserMessage {

	private ImageView backImage, motionView, addMore;
	private TextView endDialog, clientView;
	private ListView mMessagesView;
	private Button sendMessage;
	private EditText messageEdit;

	/**
	 * columns and rows size one face page as a 7 by 3 grid of 21 cells; getPagerCount keeps one
	 * cell per page, so each page holds 20 faces.
	 */
	private int columns = 7;
	private int rows = 3;
	/**
	 * Line limit for the input box; afterTextChanged trims characters until the text fits in this
	 * many lines.
	 */
	private int MAXLINES = 5;
	private GridView moreGridView;
	private LinearLayout chat_face_container;
	private ViewPager faceViewPager;
	private LinearLayout faceDotsLayout;
	private List<List<EmotionBean>> emojis;
	private List<String> staticFacesList;
	private List<View> faceViews = new ArrayList<View>();
	private Uri photoUri;
	private String picPath;
	/**
	 * isClient means the human-service layout is shown, isQueue blocks sending while waiting for
	 * an agent, and isEndConversation makes the next send ask whether to reconnect.
	 */
	private boolean isClientEnter, isQueue, isClient, isEndConversation;
	private ConfigureBean bean;
	private ImgAndTextView notice_view;
	private String message, packagename;
	private RelativeLayout main_layout, rlTitle;
	private AddMoreAdapter moreAdapter;
	/**
	 * Order of moreList matters: the grid click handler in initViews maps positions 0 to 4 to
	 * actions by index, so both must change together.
	 */
	List<AddMoreBean> moreList = new ArrayList<AddMoreBean>();
	List<Message> messageList = new ArrayList<Message>();
	private View loadingView;
	private ChatMessageAdapter messageAdapter;
	private MyAsyncTask<Void, Void, MapBean> task, announcementTask, uploadTask, avaterTask;
	private BaseCallBack loginCallback, announcementCallback, uploadCallback, avaterCallback;
	/**
	 * Set only when the login request returns "1000"; once true, onResume stops requesting login
	 * and the continue option of the end dialog reconnects with saved values instead.
	 */
	private boolean isRequestSucces = false;
	/**
	 * Set by the "storageMessage" event; when true, onDestroy leaves the socket connected, keeps
	 * preferences and lets a running picture upload finish.
	 */
	private boolean isMin;
	private String lastMsgtime;
	/**
	 * Holds the delayed inspect sends queued by the text watcher; onDestroy removes all of them.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app context is set up before the layout is inflated, so views built here can rely on
		// it.
		IMAPP.init(getApplication());
		setContentView(R.layout.im_main);

		setSwipeBackEnable(false);

		// Registration lets the @Subscriber methods below receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);

		// Must run before initViews, because initViews builds the face pager from staticFacesList
		// and emojis.
		initStaticFaces(); // 初始化静态资源表情
		initViews();
		setMoreData();

		// The adapter wraps messageList itself, so later edits to the list only need
		// notifyDataSetChanged, which scrollToBottom does.
		messageAdapter = new ChatMessageAdapter(IMActivity.this, messageList);
		mMessagesView.setAdapter(messageAdapter);

		Intent intent = getIntent();
		bean = intent.getParcelableExtra("userbean");
		isClientEnter = intent.getBooleanExtra("isClientEnter", false);
		// When reopening a session kept by SocketManager, this screen becomes the callback target
		// again and takes back its queue and end state and the stored messages.
		if (isClientEnter) {
			SocketManager.getInstance().setiUserMessage(this);

			isQueue = SocketManager.getInstance().isQueue();
			isEndConversation = SocketManager.getInstance().isEndConversation();

			List<Message> list = SocketManager.getInstance().getMessageList();
			if (list != null && !list.isEmpty()) {
				messageList.addAll(list);
				scrollToBottom();
			}
			showClientLayout();
		} else {
			// A fresh launch starts outside client mode until the socket reports an agent or a
			// queue.
			SocketManager.getInstance().setClient(false);
		}

		// Identity and app settings from the launch intent are saved to the preference stores
		// before any request, since the request helpers may read them there.
		if (bean != null) {
			packagename = bean.getPackagename();

			UserPrefs userPrefs = UserPrefs.getInstance(IMActivity.this);
			ConfigPrefs configPrefs = ConfigPrefs.getInstance(IMActivity.this);

			userPrefs.setUid(bean.getUid());
			userPrefs.setSign(bean.getSign());
			userPrefs.setAvatarUrl(bean.getAvatar());

			configPrefs.setAppPackage(packagename);
			configPrefs.setDeltatime(bean.getDeltatime());
			configPrefs.setIsShowPhone(bean.isShowPhone());
			configPrefs.setMaa(bean.isMaa());
			configPrefs.setAppClient(bean.getAppClient());
			configPrefs.setAppPlatform(bean.getAppPlatform());
			configPrefs.saveAppTicks(bean.getJpTicks());
			configPrefs.setAppUtm(bean.getUtm());
			configPrefs.setAppVersion(bean.getJpAppVersion());

			JPLog.i("xiaoping", "getDeltatime-->"+bean.getDeltatime()+"---uid-->"+bean.getUid()+"---avater-->"+bean.getAvatar() );

		}
		// The notice bar starts hidden in initViews and is shown only if this request returns an
		// enabled, non-empty announcement.
		getAnnouncementContent();

	
		// Clears the minimised flag in SocketManager, since the chat is on screen again.
		SocketManager.getInstance().setMins(false);

	}

	private void initViews() {
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		rlTitle = (RelativeLayout) findViewById(R.id.im_main_title);
		backImage = (ImageView) findViewById(R.id.im_back);
		endDialog = (TextView) findViewById(R.id.im_end_dialog);

		mMessagesView = (ListView) findViewById(R.id.messages);
		clientView = (TextView) findViewById(R.id.im_client);

		addMore = (ImageView) findViewById(R.id.im_add_more);
		motionView = (ImageView) findViewById(R.id.show_motion);
		sendMessage = (Button) findViewById(R.id.send_message);
		messageEdit = (EditText) findViewById(R.id.message_input);

		moreGridView = (GridView) findViewById(R.id.add_more_container);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		faceDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

		loadingView = findViewById(R.id.loading);

		// 表情viewpager滑动监听
		faceViewPager.setOnPageChangeListener(new FacePageChange());
		initViewPager(); // 初始化表情viewpager
		// Normal transcript mode keeps the list at the bottom when new rows arrive only if it was
		// already scrolled there.
		mMessagesView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		notice_view = (ImgAndTextView) findViewById(R.id.notice_view);
		notice_view.setVisibility(View.GONE);

		backImage.setOnClickListener(onClickListener);
		endDialog.setOnClickListener(onClickListener);
		messageEdit.setOnClickListener(onClickListener);
		clientView.setOnClickListener(onClickListener);
		addMore.setOnClickListener(onClickListener);
		motionView.setOnClickListener(onClickListener);
		sendMessage.setOnClickListener(onClickListener);

		// On any focus change with an empty input, the list jumps to its last row so the newest
		// message stays in view above the keyboard.
		messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (mMessagesView != null && mMessagesView.getCount() > 0) {
					if ("".equals(messageEdit.getText().toString().trim())) {
						mMessagesView.smoothScrollToPosition(mMessagesView.getCount() - 1);
					}
				}
			}
		});

		// Touching the list closes both the more panel and the face panel and hides the keyboard;
		// returning false lets the list still scroll.
		mMessagesView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				moreGridView.setVisibility(View.GONE);
				chat_face_container.setVisibility(View.GONE);
				Utils.getInstance().hideSoftInput(messageEdit);
				return false;
			}
		});

		messageEdit.addTextChangedListener(textChangedListener);
		// The button stays disabled until the text watcher sees non-blank text.
		sendMessage.setEnabled(false);

		moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					PhotoListActivity.startPhotoListAct(IMActivity.this);
					break;
				case 1:
					// The camera path is taken only with external storage mounted; the returned
					// photoUri is kept for doPhoto to read in onActivityResult.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						JPPublishUtils jpUtil = new JPPublishUtils(IMActivity.this);
						photoUri = jpUtil.doTakePhoto();
					} else {
						Utils.getInstance().showShort("没有SD卡", IMActivity.this);
					}
					break;
				case 2:
					OrderListPresenter.startOrderListActivity(IMActivity.this);
					break;
				case 3:
					BrowsRecordActivity.startBrowsRecordAct(IMActivity.this, packagename);
					break;
				case 4:
					// Rating is refused while waiting in the queue and only shows a toast.
					if (isQueue) {
						Utils.getInstance().showShort("您当前正在排队等待客服，暂时无法进行评价，请稍候", IMActivity.this);
					} else {
						satisfyEvaluate();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 弹出满意度评价
	 */
	private void satisfyEvaluate() {
		int title_space[] = new int[2];
		// The popup is placed just below the title bar: for a title whose on-screen y is 50 and
		// bottom is 96, the offset passed is 146.
		rlTitle.getLocationOnScreen(title_space);

		EvaluatePopupWindow popupWindow = new EvaluatePopupWindow(IMActivity.this, rlTitle.getBottom() + title_space[1]);
		popupWindow.initPopupWindow();
		popupWindow.showPopupWin(main_layout);
	}

	/**
	 * Finishes right away unless in client mode with a conversation still open, in which case the
	 * back dialog from JPDialogUtils is shown instead.
	 */
	private void exitIM() {
		if (isClient) {
			if (isEndConversation) {
				finish();
			} else {
				JPDialogUtils.getInstance().showBackDialog(IMActivity.this);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exitIM();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Login is asked for only until it has once succeeded, and never when an existing session
		// was restored at launch.
		if (!isRequestSucces && !isClientEnter) {
			getIMLoginInfo();
		}
		// Without network or a socket link, isClientEnter is cleared so the next resume may
		// request login, and both input panels are closed.
		if (!Utils.getInstance().isNetWorkAvailable(IMActivity.this) || !SocketManager.getInstance().isConnected()) {
			isClientEnter = false;
			if (moreGridView.getVisibility() == View.VISIBLE) {
				moreGridView.setVisibility(View.GONE);
			}

			if (chat_face_container.getVisibility() == View.VISIBLE) {
				chat_face_container.setVisibility(View.GONE);
			}
		}

		// Removes the floating window, presumably shown while the chat was minimised, now that the
		// screen is visible.
		if (FloatManager.getInstance().isShow()) {
			FloatManager.getInstance().removeFloatView();
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.im_back) {
				onBackPressed();
			} else if (v.getId() == R.id.im_end_dialog) {
				JPDialogUtils.getInstance().showEndDialog(IMActivity.this, isClient);
			} else if (v.getId() == R.id.message_input) { // 编辑button的点击
				// Tapping the input closes the more and face panels so only the keyboard is shown.
				if (moreGridView.getVisibility() == View.VISIBLE) {
					moreGridView.setVisibility(View.GONE);
				}
				if (chat_face_container.getVisibility() == View.VISIBLE) {
					chat_face_container.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.im_client) { // 人工客服
				SocketManager.getInstance().sendQueueLengthEmit();
			} else if (v.getId() == R.id.im_add_more) { // 更多
				// The more panel and face panel are never open together; opening one closes the
				// other and hides the keyboard, closing it brings the keyboard back.
				if (chat_face_container.getVisibility() == View.VISIBLE) {
					chat_face_container.setVisibility(View.GONE);
				}
				if (moreGridView.getVisibility() == View.VISIBLE) {
					Utils.getInstance().showOrHideSoft(messageEdit);
					moreGridView.setVisibility(View.GONE);
				} else {
					Utils.getInstance().hideSoftInput(messageEdit);
					moreGridView.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.show_motion) { // 表情
				if (moreGridView.getVisibility() == View.VISIBLE) {
					moreGridView.setVisibility(View.GONE);
				}
				if (chat_face_container.getVisibility() == View.VISIBLE) {
					Utils.getInstance().showOrHideSoft(messageEdit);
					chat_face_container.setVisibility(View.GONE);
				} else {
					Utils.getInstance().hideSoftInput(messageEdit);
					chat_face_container.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.send_message) { // 发送button
				sendMessage();
			}
		}
	};

	/**
	 * 显示客服布局
	 */
	private void showClientLayout() {
		// Client state is mirrored to SocketManager so it survives this activity when it is
		// restored later.
		isClient = true;
		SocketManager.getInstance().setClient(isClient);

		addMore.setVisibility(View.VISIBLE);
		clientView.setVisibility(View.GONE);
		motionView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏客服布局
	 */
	private void hideClientLayout() {
		// Leaving client mode also closes any open panel, since their buttons are hidden here.
		isClient = false;
		SocketManager.getInstance().setClient(isClient);
		addMore.setVisibility(View.GONE);
		clientView.setVisibility(View.VISIBLE);
		motionView.setVisibility(View.GONE);
		if (moreGridView.getVisibility() == View.VISIBLE) {
			moreGridView.setVisibility(View.GONE);
		}
		if (chat_face_container.getVisibility() == View.VISIBLE) {
			chat_face_container.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询聊天首页的公告
	 */
	private void getAnnouncementContent() {
		// A new request starts only if none exists or the last one is finished, so repeated calls
		// never run two at once.
		if (announcementTask == null || AsyncTask.Status.FINISHED.equals(announcementTask.getStatus())) {
			announcementCallback = new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					// handle comes from the base class; a true result is treated as a failed
					// request and simply hides the notice.
					if (handle(code, response)) {
						notice_view.setVisibility(View.GONE);
					} else {
						String msg = response.getMsg();
						if ("1000".equals(code)) {
							String announcement = response.getString("announcement");
							String enableAnnouncement = response.getString("enableAnnouncement");
							// The notice shows only when the code is "1000", enableAnnouncement is
							// exactly "1" and the text is not empty; every other case hides it.
							if (!TextUtils.isEmpty(enableAnnouncement) && "1".equals(enableAnnouncement)) {
								if (!TextUtils.isEmpty(announcement)) {
									notice_view.setVisibility(View.VISIBLE);
									notice_view.setImgAndText(announcement);
								} else {
									notice_view.setVisibility(View.GONE);
								}
							} else {
								notice_view.setVisibility(View.GONE);
							}
						} else {
							notice_view.setVisibility(View.GONE);
							Utils.getInstance().showShort(msg, IMActivity.this);
						}
					}
				}
			};
			announcementTask = LoginManager.getInstance().requestAnnouncement(announcementCallback);
		}
	}

	/**
	 * 获取token和连接服务器地址
	 */
	private void getIMLoginInfo() {
		// MyAsyncTask.isFinish guards against starting a second login while one is running; the
		// loading view covers the screen until the callback clears it.
		if (MyAsyncTask.isFinish(task)) {
			loadingView.setVisibility(View.VISIBLE);

			loginCallback = new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					loadingView.setVisibility(View.GONE);
					if (handle(code, response)) {
						Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", IMActivity.this);
					} else {
						String msg = response.getMsg();
						// On "1000" the token and server address go straight into SocketManager
						// and a connection is opened; the socket then drives the IUserMessage
						// callbacks.
						if ("1000".equals(code)) {
							isRequestSucces = true;
							String token = response.getString("token");
							String connectServer = response.getString("connectServer");
							SocketManager.getInstance().initSocket(connectServer, token, IMActivity.this);
							SocketManager.getInstance().connectSocket();
						} else {
							Utils.getInstance().showShort(msg, IMActivity.this);
						}
					}
				}
			};
			task = LoginManager.getInstance().requestIMLoginInfo(loginCallback);
		}
	}

	/**
	 * 上传捕捉图片
	 * 
	 * @param message
	 */
	private void uploadNativePicture(final Message message) {
		// The photo path is turned into string data for the upload; if that yields nothing, no
		// request is made and the message is not sent.
		String picContent = JPImageUtil.bitmapToString(message.getPhotoStr());
		if (!TextUtils.isEmpty(picContent)) {

			JPLog.d("xiaoping", "uploadNativePicture--->" + picContent);

			uploadCallback = new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					if (handle(code, response)) {
						Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", IMActivity.this);
					} else {
						String msg = response.getMsg();
						if ("1000".equals(code)) {
							String url = response.getString("url");
							// The uploaded picture goes out over the socket as an HTML img tag
							// around the returned url, together with the local message it belongs
							// to.
							if (!TextUtils.isEmpty(url)) {
								String content = "<img src=\"" + url + "\"/>";

								JPLog.d("xiaoping", "image content--->" + content);

								SocketManager.getInstance().sendPicMessageEmit(message, content);

							}
						} else {
							Utils.getInstance().showShort(msg, IMActivity.this);
						}
					}
				}
			};
			// Each call replaces uploadTask, so with several pictures only the latest request is
			// the one onDestroy may cancel.
			uploadTask = LoginManager.getInstance().requestUploadPicture(picContent, uploadCallback);
		}
	}

	/**
	 * Looks up the avatar for a peer uid and caches it in PreferencesManager under the uid the
	 * server returns; empty uids and overlapping requests are skipped.
	 */
	private void getUserAvater(final String uid) {
		if (!TextUtils.isEmpty(uid))
			if (avaterTask == null || AsyncTask.Status.FINISHED.equals(avaterTask.getStatus())) {
				avaterCallback = new BaseCallBack() {
					@Override
					public void handleResponse(String code, MapBean response) {
						if (handle(code, response)) {
							Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", IMActivity.this);
						} else {
							String msg = response.getMsg();
							if ("1000".equals(code)) {
								String u_avatar = response.getString("u_avatar");
								String u_uid = response.getString("u_uid");
								if (!TextUtils.isEmpty(u_avatar)) {
									PreferencesManager.putString(u_uid, u_avatar);
								}
							} else {
								Utils.getInstance().showShort(msg, IMActivity.this);
							}
						}
					}
				};
				avaterTask = LoginManager.getInstance().requestUserInfo(uid, avaterCallback);
			}

	}

	/**
	 * end conversation alert
	 */
	public void endConversationDialog(final Activity mContext) {
		// Shown when the user tries to send after the conversation ended; nothing is shown if the
		// activity is gone or finishing.
		if (mContext != null && !mContext.isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(R.string.end_conversation_tip).setItems(new String[] {"继续咨询", "取消"}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Continuing clears the ended flag and reconnects: a full login when none has
					// succeeded yet, otherwise the server and token read back from
					// PreferencesManager.
					case 0: // continue
						dialog.dismiss();
						isEndConversation = false;
						if (!isRequestSucces) {
							getIMLoginInfo();
						} else {
							String connectServer = PreferencesManager.getString("connectServer");
							String token = PreferencesManager.getString("token");
							SocketManager.getInstance().initSocket(connectServer, token, IMActivity.this);
							SocketManager.getInstance().connectSocket();
						}
						break;
					case 1: // cancel

						// Cancelling discards the unsent text so the dialog does not come back for
						// it on the next tap.
						messageEdit.setText("");
						dialog.dismiss();
						break;
					}
				}
			});
			CustomDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Every pending request is cancelled so no callback touches views of a destroyed activity.
		if (task != null) {
			task.cancelTask(true);
		}
		if (announcementTask != null) {
			announcementTask.cancelTask(true);
		}
		// A minimised chat keeps its socket, so a picture still uploading is sent.
		if (uploadTask != null && !isMin) {
			uploadTask.cancelTask(true);
		}
		if (avaterTask != null) {
			avaterTask.cancelTask(true);
		}
		// Drops the delayed inspect sends queued by the text watcher.
		mHandler.removeCallbacksAndMessages(null);

		// Only a full exit clears the stored preferences and closes the socket; a minimised chat
		// keeps both for the next launch.
		if (!isMin) {
			PreferencesManager.clearPrefernceInfo();
			SocketManager.getInstance().disConncetSocket();
		}

		// The timer in SocketManager is stopped on both paths.
		SocketManager.getInstance().stopTimeTask();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void createConversation(String conversationId) {

	}

	@Override
	public void enterConversation(JSONObject data) {
		try {
			// userData and its uid and nickname are required; if any is missing the JSONException
			// skips the whole method.
			JSONObject userData = data.getJSONObject("userData");
			String uid = userData.getString("uid");
			String nickname = userData.getString("nickname");

			if (uid.startsWith("kf")) {

			}

			// Every entered peer, robot or agent, has its avatar fetched and cached.
			getUserAvater(uid);

			isQueue = false;
			SocketManager.getInstance().setQueue(isQueue);
			isEndConversation = false;

			// A "robot" peer returns the screen to robot mode and loads its history with type 0;
			// any other uid means a human agent joined.
			if ("robot".equals(uid)) {
				hideClientLayout();

				JSONArray chatMessages = data.optJSONArray("chatMessages");
				if (chatMessages != null && chatMessages.length() > 0) {
					for (int i = 0; i < chatMessages.length(); i++) {
						try {
							JSONObject itemObject = chatMessages.getJSONObject(i);
							Message message = new Message(itemObject, 0);
							messageList.add(message);
							scrollToBottom();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			} else {
				// Only the first queue-length row is removed; the loop breaks right after remove,
				// so the shifted indexes are never read.
				if (messageList != null && messageList.size() > 0) {
					Message message;
					for (int i = 0; i < messageList.size(); i++) {
						message = messageList.get(i);
						String cmd = message.getCmd();
						if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
							messageList.remove(message);
							scrollToBottom();
							break;
						}
					}
				}

				showClientLayout();

				// A local system row marks the switch to human service, stamped with the current
				// time from Utils.
				Message message = new Message();
				message.setMsgContent("您已进入人工服务");
				message.setCmd(MessageField.Cmd.system.toString());
				message.setMsgType(MessageField.MessageContentType.text.toString());
				message.setTime(Utils.getInstance().getSystemCurrentTime(this));
				messageList.add(message);

				scrollToBottom();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void endConversation() {
		// Marking the end makes the next send open endConversationDialog; the rating popup appears
		// only if the user was in client mode.
		isEndConversation = true;
		if (isClient) {
			satisfyEvaluate();
		}
		SocketManager.getInstance().disConncetSocket();
	}

	@Override
	public void queneLength(String queneLength, int type) {
		// Type 0 means the wait is over: the queue row is removed and the entry message from
		// SocketManager is appended, marked as not queued; type 1 updates the queue row's text in
		// place; other types change nothing.
		if (type == 0) {
			hideClientLayout();

			isQueue = false;

			if (messageList != null && messageList.size() > 0) {

				for (int i = 0; i < messageList.size(); i++) {
					Message message = messageList.get(i);
					String cmd = message.getCmd();
					if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
						messageList.remove(message);
						scrollToBottom();
						break;
					}
				}
			}
			// messageList is created at field init and never reassigned here, so this block always
			// runs for type 0.
			if (messageList != null) {
				Message message = SocketManager.getInstance().enterClientMessage();
				message.setQueue(false);
				messageList.add(message);
				scrollToBottom();
			}

		} else if (type == 1) {
			isQueue = true;
			showClientLayout();

			if (messageList != null && messageList.size() > 0) {
				for (int i = 0; i < messageList.size(); i++) {
					Message message = messageList.get(i);
					String cmd = message.getCmd();
					if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
						message.setMsgContent(queneLength);
						message.setQueue(true);
						scrollToBottom();
						break;
					}
				}
			}
		}

	}

	@Override
	public void enterQuene(JSONObject data) {
		isQueue = true;
		isEndConversation = false;
		if (data != null) {
			try {
				// "length" is required; if it is missing the JSONException skips the whole method
				// after the flags are already set.
				String queueLength = data.getString("length");
				showClientLayout();
				JSONArray chatMessages = data.optJSONArray("chatMessages");
				if (chatMessages != null && chatMessages.length() > 0) {
					for (int i = 0; i < chatMessages.length(); i++) {
						try {
							JSONObject itemObject = chatMessages.getJSONObject(i);
							// History rows in a queue are built with type 1 and flagged as queued,
							// unlike the type 0 used for robot history.
							Message message = new Message(itemObject, 1);
							message.setQueue(true);
							messageList.add(message);
							scrollToBottom();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (messageList != null && messageList.size() > 0) {
					Message message;
					// isFrist stays true when no queue-length row exists yet, and then a fresh
					// entry message is appended; if the list is still empty here, nothing is
					// appended.
					boolean isFrist = true;
					for (int i = 0; i < messageList.size(); i++) {
						message = messageList.get(i);
						String cmd = message.getCmd();
						if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
							isFrist = false;
							message.setQueue(true);
							message.setMsgContent(queueLength);
							scrollToBottom();
							break;
						}
					}

					if (isFrist) {
						Message msg = SocketManager.getInstance().enterClientMessage();
						msg.setQueue(true);
						messageList.add(msg);
						scrollToBottom();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void feedbackMessage(JSONObject data) {

	}

	@Override
	public void uploadPicMessage(Message message) {
		uploadNativePicture(message);
	}

	@Override
	public void updateMessageSatate(String cmid, final int state) {
		// Finds the first message whose client id matches; state 0 sets it to be resent, state 1
		// clears that, and any other state only refreshes the list.
		if (messageList != null && messageList.size() > 0) {
			for (int i = 0; i < messageList.size(); i++) {
				Message message = messageList.get(i);
				String itemCMid = message.getCmid();
				if (!TextUtils.isEmpty(itemCMid))
					if (cmid.equals(itemCMid)) {
						if (state == 0) {
							message.setResend(true);
						} else if (state == 1) {
							message.setResend(false);
						}
						scrollToBottom();
						break;
					}
			}
		}
	}

	@Override
	public void newMessage(JSONObject data) {
		Message message = new Message(data);
		if (message != null) {
			String mid = message.getMid();
			String cmid = message.getCmid();
			if (messageList != null) {
				// Duplicates are dropped by client id when the message has one, otherwise by
				// server id; a message with neither id is not added at all.
				if (!TextUtils.isEmpty(cmid)) {
					boolean isExist = false;
					if (messageList.size() > 0) {
						for (int j = 0; j < messageList.size(); j++) {
							if (cmid.equals(messageList.get(j).getCmid())) {
								isExist = true;
								break;
							}
						}
					}
					if (!isExist) {
						messageList.add(message);
					}
				} else if (!TextUtils.isEmpty(mid)) {
					boolean isSameMid = false;
					if (messageList.size() > 0) {
						for (int i = 0; i < messageList.size(); i++) {
							if (mid.equals(messageList.get(i).getMid())) {
								isSameMid = true;
								break;
							}
						}
					}
					if (!isSameMid) {
						messageList.add(message);
					}
				}

				scrollToBottom();
			}
		}
	}

	@Override
	public void suggestMessage(JSONObject data) {
		Message message = new Message(data);
		// Only messages that carry a suggestion list are shown; others are dropped.
		if (message.getSuggestionBeanList() != null) {
			messageList.add(message);
			scrollToBottom();
		}

	}

	@Override
	public void refreshMessage(Message message) {
		if (message != null) {
			String currMsgTime = message.getTime();
			long lastTime = 0;
			// A time label is shown when this message is at least 60 units of 1000 after the last
			// one: with last "1000000" and current "1065000" the gap is 65, so the time is shown.
			if (!TextUtils.isEmpty(currMsgTime)) {
				long currTime = Long.parseLong(currMsgTime);

				// With an empty list lastTime stays 0, so any message with a time of 60000 or more
				// gets its time shown.
				if (messageList != null && messageList.size() > 0) {
					lastMsgtime = messageList.get(messageList.size() - 1).getTime();
					if (!TextUtils.isEmpty(lastMsgtime)) {
						lastTime = Long.parseLong(lastMsgtime);
					}
				}

				if ((currTime - lastTime) / (1000) >= 60) {
					message.setShowTime(true);
				} else {
					message.setShowTime(false);
				}
			}

			messageList.add(message);
			scrollToBottom();
		}
	}

	@Override
	public void evaluateMessage(JSONObject data) {
		scrollToBottom();
	}

	@Override
	public void systemMessage(JSONObject data) {
		if (data != null) {
			try {
				// The content type is read from payload.data; an alert opens a dialog and is not
				// added to the list, every other type is added as a message.
				JSONObject dataJson = data.getJSONObject("payload").getJSONObject("data");
				final String msgType = dataJson.getString("msgType");
				final String msgContent = dataJson.getString("msgContent");
				if (MessageField.MessageContentType.alert.toString().equals(msgType)) {
					JPDialogUtils.getInstance().showSystemMessageDialog(IMActivity.this, msgContent);
				} else {
					Message message = new Message(data);
					messageList.add(message);
					scrollToBottom();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Builds one grid page and one dot per page; dots are 8 by 8 pixels with a left margin of
		// 7.
		for (int i = 0; i < getPagerCount(); i++) {
			faceViews.add(viewPagerItem(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
			params.setMargins(7, 0, 0, 0);
			faceDotsLayout.addView(dotsItem(i), params);
		}

		FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);
		faceViewPager.setAdapter(mVpAdapter);
		// The first dot is selected by hand, since the page listener only fires on later page
		// changes.
		faceDotsLayout.getChildAt(0).setSelected(true);
	}

	/**
	 * 表情页切换时，底部小圆点
	 * 
	 * @param position
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// Each dot takes its page index as view id; FacePageChange finds dots by child position,
		// which matches because they are added in that same order.
		iv.setId(position);
		return iv;
	}

	/**
	 * 获取表情的gridview的子view
	 * 
	 * @param index
	 * @return
	 */
	private View viewPagerItem(final int index) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		// Each page shows its own slice of emojis, so emojis must hold at least as many lists as
		// getPagerCount returns.
		FaceAdapter adapter = new FaceAdapter(getApplicationContext(), emojis.get(index));
		gridview.setAdapter(adapter);
		gridview.setNumColumns(columns);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					EmotionBean emotionBean = emojis.get(index).get(position);
					// The delete cell is recognised by its drawable id and removes a whole face or
					// one character; any other cell inserts its face as a span.
					if (emotionBean.getId() == R.drawable.emotion_del_normal) {
						delete();
					} else {
						insert(getFace(emotionBean));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return gridview;
	}

	/**
	 * 表情转换
	 * 
	 * @param bean
	 * @return
	 */
	private SpannableString getFace(EmotionBean bean) {
		SpannableString sb = null;
		try {
			// Returns null when the conversion throws; insert then does nothing, since
			// TextUtils.isEmpty treats null as empty.
			sb = FaceConversionUtil.getInstace().addFace(getApplicationContext(), bean.getId(), bean.getCharacter());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * 向输入框里添加表情
	 * 
	 * @param text
	 */
	private void insert(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			// A selected range is removed first, and the face then goes in at the cursor, so it
			// replaces the selection as typed text would.
			int iCursorStart = Selection.getSelectionStart((messageEdit.getText()));
			int iCursorEnd = Selection.getSelectionEnd((messageEdit.getText()));
			if (iCursorStart != iCursorEnd) {
				((messageEdit.getText())).replace(iCursorStart, iCursorEnd, "");
			}
			int iCursor = Selection.getSelectionEnd((messageEdit.getText()));
			(messageEdit.getText()).insert(iCursor, text);
		}
	}

	/**
	 * 删除图标执行事件，光标前是"]"时删除整个表情
	 */
	private void delete() {
		if (messageEdit.getText().length() != 0) {
			int selection = messageEdit.getSelectionStart();
			String text = messageEdit.getText().toString();
			// If the character before the cursor is "]", the text back to the nearest "[" is
			// removed: in "ab[smile]" with the cursor at 9 the "[" is at 2, so 2 to 9 is deleted
			// and "ab" remains.
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						messageEdit.getText().delete(start, end);
						return;
					}
				}
				// With no "[" before it, or any other character, only one character before the
				// cursor is deleted; at position 0 nothing changes.
				messageEdit.getText().delete(selection - 1, selection);
			}
		}
	}

	/**
	 * 获取表情
	 */
	private void initStaticFaces() {
		try {
			staticFacesList = Utils.getEmojiFile(this);
			// ParseData must run before emojiLists is read, because that list is filled from the
			// parsed face names; a failure leaves emojis and staticFacesList unset.
			FaceConversionUtil.getInstace().ParseData(staticFacesList, this);
			emojis = FaceConversionUtil.getInstace().emojiLists;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class FacePageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// All dots are cleared first so only the dot for the selected page stays highlighted.
			for (int i = 0; i < faceDotsLayout.getChildCount(); i++) {
				faceDotsLayout.getChildAt(i).setSelected(false);
			}
			faceDotsLayout.getChildAt(arg0).setSelected(true);
		}
	}

	private int getPagerCount() {
		int count = staticFacesList.size();
		// Rounds up the face count over 20 per page: 45 faces give 45 / 20 = 2 with a remainder,
		// so 3 pages; 40 faces give exactly 2.
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
	}

	private void setMoreData() {
		AddMoreBean bean = new AddMoreBean();
		bean.setIcon(R.drawable.picture_icon);
		bean.setName("图片");

		moreList.add(bean);

		AddMoreBean bean1 = new AddMoreBean();
		bean1.setIcon(R.drawable.take_pic_icon);
		bean1.setName("拍照");

		moreList.add(bean1);

		AddMoreBean bean2 = new AddMoreBean();
		bean2.setIcon(R.drawable.my_order_icon);
		bean2.setName("我的订单");

		moreList.add(bean2);

		AddMoreBean bean3 = new AddMoreBean();
		bean3.setIcon(R.drawable.brower_record_icon);
		bean3.setName("浏览记录");

		moreList.add(bean3);

		AddMoreBean bean4 = new AddMoreBean();
		bean4.setIcon(R.drawable.satisfaction_degree_icon);
		bean4.setName("满意度");

		moreList.add(bean4);

		moreAdapter = new AddMoreAdapter(moreList, IMActivity.this);
		moreGridView.setAdapter(moreAdapter);
	}

	/**
	 * Refreshes the adapter before scrolling so the count already includes rows just added; each
	 * list change in this class ends here.
	 */
	private void scrollToBottom() {
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		if (mMessagesView != null && mMessagesView.getCount() > 0) {
			mMessagesView.smoothScrollToPosition(mMessagesView.getCount() - 1);
		}
	}

	private TextWatcher textChangedListener = new TextWatcher() {
		private boolean isChanged = false;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The trimmed text is kept in the message field, and the send button is enabled only
			// while it is not blank.
			message = messageEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(message)) {

				sendMessage.setEnabled(true);
			} else {
				sendMessage.setEnabled(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(final Editable editable) {
			try {
				int lines = messageEdit.getLineCount();
				// Over the limit, the character before a cursor inside the text is removed,
				// otherwise the last character; setText fires the watcher again, so it repeats
				// until the text fits, and the cursor goes to the end.
				if (lines > MAXLINES) {
					String str = editable.toString();
					int cursorStart = messageEdit.getSelectionStart();
					int cursorEnd = messageEdit.getSelectionEnd();
					if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
						str = str.substring(0, cursorStart - 1) + str.substring(cursorStart);
					} else
						str = str.substring(0, editable.length() - 1);
					messageEdit.setText(str);
					// 设置新光标所在的位置
					messageEdit.setSelection(messageEdit.getText().length());
				}

				// While online and connected, each edit schedules an inspect send of the current
				// text after 5 seconds; earlier posts are not removed, so fast typing queues
				// several.
				if (Utils.getInstance().isNetWorkAvailable(IMActivity.this) && SocketManager.getInstance().isConnected()) {
					final String content = messageEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(content)) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								SocketManager.getInstance().sendInspectEmit(content);
							}
						}, 5 * 1000);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	public void sendMessage() {
		System.out.println("xiaoping---connect-->"+SocketManager.getInstance().isConnected());
		// After an ended conversation the text is kept and the reconnect dialog is shown; while
		// queued a toast is shown; blank input only refocuses the box.
		if (isEndConversation) {
			endConversationDialog(IMActivity.this);
		} else {
			 if(!isShowQueueToast())
			{
			 String strMessage = messageEdit.getText().toString().trim();

			if (TextUtils.isEmpty(strMessage)) {
				messageEdit.requestFocus();
			} else {

				// Clearing the box first makes the text watcher disable the send button before the
				// message goes out.
				messageEdit.setText("");

				SocketManager.getInstance().sendMessageEmit(strMessage);
			}
			
			 }
		}
	}

	/**
	 * Returns true, after showing a toast, while waiting in the queue; callers stop their send
	 * when it is true.
	 */
	private boolean isShowQueueToast() {
		boolean result;
		if (isQueue) {
			Utils.getInstance().showShort("您当前正在排队等待客服，暂时无法发送，请稍候", IMActivity.this);
			result = true;
		} else {
			result = false;
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result is read back through photoUri, checked to convert to non-empty data, and
		// then uploaded unless the user is queued.
		if (requestCode == JPPublishUtils.TAKE_PHOTE && resultCode == RESULT_OK) {
			String picUrl = doPhoto();
			if (picUrl != null && !picUrl.equals("")) {
				String pic = JPImageUtil.bitmapToString(picUrl);
				if (pic != null && !"".equals(pic)) {
					if (!isShowQueueToast()) {
						Message message = SocketManager.getInstance().getNativePicMessage(picUrl);
						uploadNativePicture(message);
					}
				} else {
					Utils.getInstance().showShort("头像获取失败，请稍后再试", IMActivity.this);
				}
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			List<String> urls = data.getStringArrayListExtra("data");
			refreshImgData(urls);
		}
	}

	/**
	 * 从数据库查询得到拍照图片的路径
	 * 
	 * @return 图片路径，格式不正确时返回null
	 */
	public String doPhoto() {
		String[] pojo = {Images.Media.DATA};

		String s = null;
		// managedQuery hands the cursor to the activity; it is closed here only below API level
		// 14.
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(Images.Media.DATA);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			try {
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			} catch (Exception e) {
				JPLog.e("IMActivity", "error:" + e);
			}
		}
		// Only paths ending in png, jpg, jpeg or gif, in all-lower or all-upper case, are
		// accepted; anything else shows a toast and returns null.
		if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG") || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG") || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
			s = picPath;
		} else {
			Utils.getInstance().showShort("选择图片文件不正确", IMActivity.this);
		}
		return s;
	}

	/**
	 * Receives picture paths posted under the "sendGalleryPhotoImg" tag and sends them like a
	 * picker result.
	 */
	@Subscriber(tag = "sendGalleryPhotoImg")
	public void sendGalleryPhotoImg(List<String> urls) {
		Log.i("》》", "回调的数据+" + urls.toString());
		refreshImgData(urls);
	}

	private void refreshImgData(List<String> urls) {
		// An empty list shows an error toast; while queued nothing is sent; otherwise each
		// non-empty path becomes one upload.
		if (!Utils.getInstance().isEmpty(urls)) {
			if(!isShowQueueToast()){
			for (int i = 0; i < urls.size(); i++) {
				if (!TextUtils.isEmpty(urls.get(i))) {
					Message message = SocketManager.getInstance().getNativePicMessage(urls.get(i));
					uploadNativePicture(message);
				}
			}
			}
		} else {
			Utils.getInstance().showShort("头像获取失败，请稍后再试", IMActivity.this);
		}
	}

	/**
	 * 选择订单后接受订单数据
	 */
	@Subscriber(tag = "sendOrderData")
	public void sendOrderData(SellGoodsBean bean) {
		if(!isShowQueueToast()){
		SocketManager.getInstance().sendOrderEmit(bean);
		scrollToBottom();
		}
	}

	/**
	 * 选择浏览记录后接受浏览记录数据
	 */
	@Subscriber(tag = "sendBrowsRecordData")
	public void sendBrowsRecordData(IMGoodsBean bean) {
		if(!isShowQueueToast()){
		SocketManager.getInstance().sendBrowerRecordEmit(bean);
		scrollToBottom();
		}
	}

	/**
	 * 激活排队
	 */
	@Subscriber(tag = "enterClient")
	public void sendEnterClient(String tag) {
		// Another screen posts this tag to start queuing for an agent: the queued state is
		// mirrored to SocketManager and the client layout shown.
		JPLog.d("xiaoping", "isqueue--->" + isQueue);
		isQueue = true;
		SocketManager.getInstance().setQueue(isQueue);
		showClientLayout();
	}

	@Subscriber(tag = "storageMessage")
	public void sendStorageMessage(String tag) {
		// Minimising marks the chat so onDestroy keeps the socket, and hands messageList to
		// SocketManager, which onCreate reads back when the chat is reopened with isClientEnter.
		isMin = true;
		SocketManager.getInstance().setMins(isMin);
		SocketManager.getInstance().storageMessageListInfo(messageList);
	}
}
