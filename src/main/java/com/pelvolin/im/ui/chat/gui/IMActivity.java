/*
 * Runs the customer-service chat screen. Once the phone-state permission is granted, it builds the
 * emoji pager and the more-actions grid and copies the caller's user bean into UserPrefs and
 * ConfigPrefs. It then requests login info, whose token and server address open the SocketManager
 * connection. SocketManager holds the shared session state (client mode, queue and end flags, a
 * stored message list) and calls back through the IUserMessage methods here, which update
 * messageList and the flags and refresh the ListView. Outgoing text, pictures, orders and browse
 * records go out through SocketManager emits; pictures are uploaded first so their URL can be
 * sent. onDestroy disconnects the socket unless the chat was minimised.
 */
package com.pelvolin.im.ui.chat.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.im.ConfigureBean;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.im.common.manager.BaseCallback;
import com.pelvolin.im.permissions.Permission;
import com.pelvolin.im.permissions.RXPermissionManager;
import com.pelvolin.im.ui.IMAPP;
import com.pelvolin.im.ui.browsrecord.ui.BrowsRecordActivity;
import com.pelvolin.im.ui.chat.bean.AddMoreBean;
import com.pelvolin.im.ui.chat.bean.EmotionBean;
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.gui.adapter.AddMoreAdapter;
import com.pelvolin.im.ui.chat.gui.adapter.ChatMessageAdapter;
import com.pelvolin.im.ui.chat.gui.adapter.FaceAdapter;
import com.pelvolin.im.ui.chat.gui.adapter.FaceVPAdapter;
import com.pelvolin.im.ui.chat.manager.FaceConversionUtil;
import com.pelvolin.im.ui.chat.manager.FloatManager;
import com.pelvolin.im.ui.chat.manager.LoginManager;
import com.pelvolin.im.ui.chat.manager.SocketManager;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.im.ui.order.presenter.OrderListPresenter;
import com.pelvolin.im.ui.photo.ui.PhotoListActivity;
import com.pelvolin.im.ui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.JPDialogUtils;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.im.util.JPPublishUtils;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.im.view.CustomDialog;
import com.pelvolin.im.view.EvaluatePopupWindow;
import com.pelvolin.im.view.IUserMessage;
import com.pelvolin.im.view.ImgAndTextView;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.ui.JumpIMActivity;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * Implements IUserMessage so SocketManager can push chat events here, OnReloadListener for the
 * ContentLayout retry layer, and OnRefreshListener for pulling older history into the top of the
 * list.
 */
public class IMActivity extends IMSwipeBackActivity implements IUserMessage,ContentLayout.OnReloadListener
        ,PullToRefreshLayout.OnRefreshListener {
    private ListView mMessagesView;//聊天记录
    private TextView sendMessage;//发送
    private ImageView backImage, addMore, motionView; // 返回按钮 添加 表情
    private RelativeLayout clientEntry, main_layout, rlTitle;//客服入口布局
    private ImageView imClientEntry;//客服入口按钮
    private TextView imClientEntryT;//客服入口按钮
    private LinearLayout chat_face_container; // 表情布局
    private GridView moreGridView;//更多布局

    /**
     * isClientEnter means the screen was opened to resume an existing human-service session.
     * isQueue means the user is waiting for an agent. isClient means the human-service layout is
     * shown and is mirrored into SocketManager. isMin is set by the storageMessage event and keeps
     * the socket open in onDestroy.
     */
    private boolean isClientEnter, isQueue,
            isEndConversation,//会话是否结束 true结束会话
            isClient, isMin;

    private LinearLayout faceDotsLayout;//表情图片的布局

    /**
     * columns and rows size each emoji grid page; columns is also the GridView column count, and
     * getPagerCount derives the faces per page from both.
     */
    private int columns = 7, rows = 3, MAXLINES = 5;
    private List<View> faceViews = new ArrayList<View>();
    List<AddMoreBean> moreList = new ArrayList<AddMoreBean>();

    /**
     * Backing list of ChatMessageAdapter; each change is followed by scrollToBottom or
     * scrollToTop, which call notifyDataSetChanged so the ListView sees it.
     */
    List<Message> messageList = new ArrayList<Message>();
    private PullToRefreshLayout mPullToRefreshLayout;
    private ChatMessageAdapter messageAdapter;
    private AddMoreAdapter moreAdapter;

    private EditText messageEdit;
    private String message, packagename;
    private ViewPager faceViewPager; // layout布局 用于显示表情
    private ContentLayout mContentLayout;
    private LinearLayout imBottom;
    /**
     * Becomes true once login info returns code "1000"; while it is false, onResume and the
     * continue dialog request login again instead of reconnecting with stored values.
     */
    private boolean isRequestSucces = false;
    /**
     * Time cursor for history paging: it starts at "0" and becomes the time of the first item of
     * each loaded page.
     */
    private String mTime = "0";
    private ImgAndTextView notice_view;
    /**
     * Runs the delayed inspect emits posted by the text watcher; onDestroy removes everything
     * still pending on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Intent extras read in init; the login request takes its fmark, oid and caid strings.
     */
    private Bundle bundle;
    private ConfigureBean bean;

    private String picPath;

    /**
     * Every upload callback is added here and never removed, so each stays referenced for the life
     * of the activity.
     */
    private List<BaseCallback> baseCallbacks = new ArrayList<BaseCallback>();

    /**
     * Opens the chat through the host's JumpIMActivity, which adds the user; fmark tells the
     * chat server where the chat was opened from.
     */
    public static void startIMActivity(Context context, int fmark) {
        Intent intent = new Intent(context, JumpIMActivity.class);
        intent.putExtra("fmark", String.valueOf(fmark));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IMAPP.init is called before super.onCreate and before any view exists.
        IMAPP.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_main);
        // With swipe-back off, leaving goes through the back key or the title's back button, and
        // both reach exitIM.
        setSwipeBackEnable(false);
        // Registration is undone in onDestroy; from here on the @Subscriber methods below receive
        // the tagged events.
        EventBus.getDefault().register(this);
        // The rest of setup waits for this permission: init runs only from its granted branch, so
        // until then the views stay null, which onResume checks for.
        checkPhonePermission();

    }


    /**
     * Builds the UI, then binds the session. It reads the intent extras and decides whether to
     * resume SocketManager's session or start a fresh one, and it stores the bean's settings.
     */
    private void init() {
        // Must run before initViews, because initViewPager sizes its pages from staticFacesList
        // and fills them from emojis.
        initStaticFaces();
        initViews();
        // Needs moreGridView, so it comes after initViews.
        setMoreData();
        messageAdapter = new ChatMessageAdapter(this, messageList);
        mMessagesView.setAdapter(messageAdapter);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // Defaults to 1 when the caller passes no value, and the value is stored in ConfigPrefs
        // either way.
        int is_mtrade_https = intent.getIntExtra("is_mtrade_https", 1);
        ConfigPrefs.getInstance(getApplicationContext()).setIsMtradeHttps(is_mtrade_https);
        // Parcelable user bean; it may be null, which the block below and requestHistory both
        // check.
        bean = intent.getParcelableExtra("userbean");
        isClientEnter = intent.getBooleanExtra("isClientEnter", false);
        // Both resume branches attach this activity as the socket listener, restore the queue and
        // end flags, copy SocketManager's stored messages and switch to the human-service layout.
        // isClientEnter comes from the caller; isClient() comes from a session left in client
        // mode.
        if (isClientEnter) {
            SocketManager.getInstance().setiUserMessage(this);
            isQueue = SocketManager.getInstance().isQueue();
            isEndConversation = SocketManager.getInstance().isEndConversation();
            List<Message> list = SocketManager.getInstance().getMessageList();
            if (list != null && !list.isEmpty()) {
                // addAll copies the elements into this activity's own list, so later adds and
                // removes here do not change SocketManager's list.
                messageList.addAll(list);
                scrollToBottom();
            }
            showClientLayout();
        } else if (SocketManager.getInstance().isClient()) {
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
            // With no session to resume, SocketManager's client flag and stored messages are
            // dropped so the new chat starts empty.
            SocketManager.getInstance().setClient(false);
            SocketManager.getInstance().clearMessageList();
        }

        // The bean's identity and app settings are copied into preferences; without a bean the
        // earlier stored values stay, and history requests are skipped.
        if (bean != null) {
            packagename = bean.getPackagename();
            UserPrefs userPrefs = UserPrefs.getInstance(this);
            ConfigPrefs configPrefs = ConfigPrefs.getInstance(this);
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
            JPLog.i("imtrace", "getDeltatime-->" + bean.getDeltatime() + "---uid-->" + bean.getUid() + "---avater-->" +
                    bean.getAvatar());
        }

        // The announcement request runs on its own and does not wait for login.
        getAnnouncementContent();
        // Opening the screen clears SocketManager's minimised flag; sendStorageMessage sets it
        // again.
        SocketManager.getInstance().setMins(false);
    }


    /**
     * Looks up the views, builds the emoji pager and wires every click, touch, focus, text and
     * grid listener. It runs once, from init.
     */
    private void initViews() {
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        rlTitle = (RelativeLayout) findViewById(R.id.im_main_title);
        backImage = (ImageView) findViewById(R.id.im_back);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        clientEntry = (RelativeLayout) findViewById(R.id.client_entry);
        imClientEntry = (ImageView) findViewById(R.id.im_client_entry);
        imClientEntryT = (TextView) findViewById(R.id.im_client_entry_t);
        mMessagesView = (ListView) findViewById(R.id.messages);
        addMore = (ImageView) findViewById(R.id.im_add_more);
        motionView = (ImageView) findViewById(R.id.show_motion);
        sendMessage = (TextView) findViewById(R.id.send_message);
        messageEdit = (EditText) findViewById(R.id.message_input);
        moreGridView = (GridView) findViewById(R.id.add_more_container);
        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        faceDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mContentLayout.setOnReloadListener(this);
        imBottom = (LinearLayout) findViewById(R.id.im_bottom);

        // 给faceViewPager设置事件监听
        faceViewPager.setOnPageChangeListener(new FacePageChange());

        // Adds the emoji pages and their dots; FacePageChange relies on there being one dot per
        // page at the same index.
        initViewPager();
        // In normal transcript mode the list follows new rows only when it is already scrolled to
        // the bottom.
        mMessagesView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        notice_view = (ImgAndTextView) findViewById(R.id.notice_view);
        // Hidden until getAnnouncementContent reports an enabled, non-empty announcement.
        notice_view.setVisibility(View.GONE);

        // The saved icon type picks the text entry ("1") or the image entry ("2") for the agent
        // button; any other value leaves the layout's defaults. The login response applies the
        // same rule again.
        String appIcoType = PreferencesManager.getString("appIcoType");
        if (!TextUtils.isEmpty(appIcoType)) {
            if ("1".equals(appIcoType)) {
                imClientEntryT.setVisibility(View.VISIBLE);
                imClientEntry.setVisibility(View.GONE);
            } else if ("2".equals(appIcoType)) {
                imClientEntry.setVisibility(View.VISIBLE);
                imClientEntryT.setVisibility(View.GONE);
            }
        }

        // All six views share onClickListener, which dispatches on the view id.
        clientEntry.setOnClickListener(onClickListener);
        backImage.setOnClickListener(onClickListener);
        messageEdit.setOnClickListener(onClickListener);
        addMore.setOnClickListener(onClickListener);
        motionView.setOnClickListener(onClickListener);
        sendMessage.setOnClickListener(onClickListener);

        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the input gains or loses focus while it is blank, the list jumps to the
                // newest message.
                if (mMessagesView != null && mMessagesView.getCount() > 0 && "".equals(messageEdit.getText().toString().trim())) {
                    mMessagesView.smoothScrollToPosition(mMessagesView.getCount() - 1);
                }
            }
        });
        mMessagesView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the message list closes both panels and the keyboard; returning false
                // lets the list still receive the touch and scroll.
                moreGridView.setVisibility(View.GONE);
                chat_face_container.setVisibility(View.GONE);
                Utils.getInstance().hideSoftInput(messageEdit);
                return false;
            }
        });

        // 设置输入值的变化事件
        messageEdit.addTextChangedListener(textChangedListener);
        // Stays disabled until the text watcher sees non-blank input.
        sendMessage.setEnabled(false);

        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order set in setMoreData: 0 album, 1 camera, 2 orders, 3
                // browse records, 4 rating. Once the conversation has ended, the first four open
                // the end dialog instead; rating is refused only while the user is queued.
                switch (position) {
                    case 0:
                        if (isEndConversation) {
                            endConversationDialog(IMActivity.this);
                        } else {
                            PhotoListActivity.startPhotoListAct(IMActivity.this);
                        }
                        break;
                    case 1:
                        if (isEndConversation) {
                            endConversationDialog(IMActivity.this);
                        } else {
                            // The camera needs mounted external storage; after that, the camera
                            // permission check starts the capture.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                checkPermission();
                            } else {
                                Utils.getInstance().showShort("没有SD卡",
                                        IMActivity.this);
                            }

                        }
                        break;
                    case 2:
                        if (isEndConversation) {
                            endConversationDialog(IMActivity.this);
                        } else {
                            OrderListPresenter.startOrderListActivity(IMActivity.this);
                        }

                        break;
                    case 3:
                        if (isEndConversation) {
                            endConversationDialog(IMActivity.this);
                        } else {
                            BrowsRecordActivity.startBrowsRecordAct(IMActivity.this, packagename);
                        }
                        break;
                    case 4:

                        if (isQueue) {
                            Utils.getInstance().showShort("您当前正在排队等待客服，暂时无法进行评价，请稍候", IMActivity.this);
                        } else {
                            satisfyEvaluate();
                        }
                        break;
                }
            }
        });
    }


    /**
     * Keeps the row of dots in step with the emoji page on screen.
     */
    class FacePageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // 描绘分页点
            for (int i = 0; i < faceDotsLayout.getChildCount(); i++) {
                faceDotsLayout.getChildAt(i).setSelected(false);
            }
            // Index arg0 works because dot i was added for page i in initViewPager.
            faceDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }

    /**
     * One permission is requested, so only the first result is read. If it is denied the screen
     * finishes, with a toast only when the system says a rationale should be shown.
     */
    private void checkPhonePermission() {
        RXPermissionManager.getInstance(this).requestForPermission(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<List<Permission>>() {
                    @Override
                    public void call(List<Permission> permissions) {
                        if (permissions.get(0).granted) {
                            init();
                        } else if (permissions.get(0).shouldShowRequestPermissionRationale) {
                            Utils.getInstance().showShort("未取得您的使用权限,请在应用权限中打开权限", IMActivity.this);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void checkPermission() {

        // The default handler turns the result into a Boolean. On true the camera starts and its
        // output Uri is kept in photoUri, which doPhoto queries when the result comes back.
        RXPermissionManager.getInstance(this).requestForPermission(Manifest.permission.CAMERA)
                .compose(RXPermissionManager.getInstance(this).<Boolean>defultHandler(this))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            photoUri = new JPPublishUtils(IMActivity.this).doTakePhoto();
                        }
                    }
                });
    }


    /**
     * Places the rating popup below the title bar, at the title's y on screen plus its bottom
     * inside its parent. With the title at screen y 50, top 0 in its parent and 96 px tall, the
     * offset is 50 + 96 = 146.
     */
    private void satisfyEvaluate() {

        int[] title_space = new int[2];
        rlTitle.getLocationOnScreen(title_space);
        EvaluatePopupWindow popupWindow = new EvaluatePopupWindow(IMActivity.this, rlTitle.getBottom() + title_space[1]);
        popupWindow.initPopupWindow();
        popupWindow.showPopupWin(main_layout);
    }

    /**
     * Outside human-service mode, or once the chat has ended, the session is closed at once: the
     * end is emitted, stored messages are cleared, client mode is left and the screen finishes.
     * While the user is queued or chatting, a dialog decides instead.
     */
    private void exitIM() {
        if (isClient) {
            if (isEndConversation) {
                SocketManager.getInstance().sendEndConversationEmit();
                SocketManager.getInstance().clearMessageList();
                SocketManager.getInstance().setClient(false);
                finish();
            } else if (isQueue) {
                // The queue-exit dialog takes over here; the screen stays open until it acts.
                JPDialogUtils.getInstance().queueExit(IMActivity.this);
            } else {
                JPDialogUtils.getInstance().showBackDialog(IMActivity.this);
            }
        } else {
            SocketManager.getInstance().sendEndConversationEmit();
            SocketManager.getInstance().clearMessageList();
            SocketManager.getInstance().setClient(false);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard, then follows exitIM's rules, so back never simply finishes in
        // human-service mode.
        Utils.getInstance().hideSoftInput(messageEdit);
        exitIM();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the screen comes back.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Until the phone permission is granted init has not run and the views are not found.
        if (mContentLayout == null) {
            return;
        }
        // Login repeats on each resume until one succeeds; a screen opened to resume a session
        // (isClientEnter) skips it.
        if (!isRequestSucces && !isClientEnter) {
            getIMLoginInfo();
        }

        // Without network or socket, the resume flag is cleared, so the next onResume asks for
        // login again if none has succeeded yet; both panels close.
        if (!Utils.getInstance().isNetWorkAvailable(this) || !SocketManager.getInstance().isConnected()) {
            isClientEnter = false;
            if (moreGridView.getVisibility() == View.VISIBLE) {
                moreGridView.setVisibility(View.GONE);
            }
            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
            }
        }

        // The floating view is removed while the chat screen itself is showing.
        if (FloatManager.getInstance().isShow()) {
            FloatManager.getInstance().removeFloatView();
        }
    }

    /**
     * Human-service layout: the add-more and emoji buttons are shown and the agent entry is
     * hidden. isClient is mirrored into SocketManager, so init can resume the session on a later
     * launch.
     */
    private void showClientLayout() {
        isClient = true;
        SocketManager.getInstance().setClient(true);
        addMore.setVisibility(View.VISIBLE);
        clientEntry.setVisibility(View.GONE);
        motionView.setVisibility(View.VISIBLE);
    }

    /**
     * Robot layout: reverses showClientLayout and also closes whichever panel is open, since its
     * buttons are now hidden.
     */
    private void hideClientLayout() {
        isClient = false;
        SocketManager.getInstance().setClient(false);
        addMore.setVisibility(View.GONE);
        clientEntry.setVisibility(View.VISIBLE);
        motionView.setVisibility(View.GONE);
        if (moreGridView.getVisibility() == View.VISIBLE) {
            moreGridView.setVisibility(View.GONE);
        }
        if (chat_face_container.getVisibility() == View.VISIBLE) {
            chat_face_container.setVisibility(View.GONE);
        }

    }

    private BaseCallback historyCallback;
    private MyAsyncTask<Void, Void, MapBean> historyTask;

    /**
     * Pull-to-refresh loads the page before mTime and prepends it. Only one request runs at a
     * time; a pull while one is still running starts nothing.
     */
    private void requestHistory() {
        if (historyTask == null || MyAsyncTask.Status.FINISHED.equals(historyTask.getStatus())) {
            historyCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // The refresh indicator stops on every response, success or not.
                    mPullToRefreshLayout.onRefreshComplete();
                    // A true handle() is treated as a failure; only code "1000" carries a message
                    // list.
                    if (!handle() && "1000".equals(code)) {
                        List<Message> list = (List<Message>) response.get("messageList");
                        if (!Utils.getInstance().isEmpty(list)) {
                            // The time of the first item of the page becomes the cursor that the
                            // next pull sends.
                            mTime = list.get(0).getTime();
                            messageList.addAll(0, list);
                            scrollToTop();
                        } else {
                            // An empty page means there is no older history, so pulling is
                            // switched off for this screen.
                            mPullToRefreshLayout.setRefreshable(false);
                        }
                    }
                }
            };
            // History is keyed by the bean's uid; with no bean, the indicator is simply stopped.
            if (bean != null) {
                historyTask = LoginManager.getInstance().requestHistory(bean.getUid(), mTime, historyCallback);
            } else {
                mPullToRefreshLayout.onRefreshComplete();
            }
        }
    }

    private BaseCallback announcementCallback;
    private MyAsyncTask<Void, Void, MapBean> announcementTask;

    /**
     * The announcement bar shows only when the code is "1000", enableAnnouncement is "1" and the
     * text is non-empty. Every other outcome hides it, and a code other than "1000" also toasts
     * the server message. Only one request runs at a time.
     */
    private void getAnnouncementContent() {
        if (announcementTask == null || MyAsyncTask.Status.FINISHED.equals(announcementTask.getStatus())) {
            announcementCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean response) {

                    if (handle()) {
                        notice_view.setVisibility(View.GONE);
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            String announcement = response.getString("announcement");
                            String enableAnnouncement = response.getString("enableAnnouncement");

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


    private BaseCallback loginCallback, avaterCallback, uploadCallback;
    private MyAsyncTask<Void, Void, MapBean> task, avaterTask, uploadTask;


    /**
     * Fetches the token and socket address for this chat, showing the loading layer meanwhile, and
     * starts the socket on success. A call is skipped while an earlier request is still running.
     */
    private void getIMLoginInfo() {
        if (MyAsyncTask.isFinish(task)) {
            mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            loginCallback = new BaseCallback() {

                @Override
                public void handleResponse(String code, MapBean response) {
                    if (handle()) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", IMActivity.this);
                        mContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                    } else {
                        response.getMsg();
                        if ("1000".equals(code)) {
                            mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                            // Marks login as done, so onResume stops asking and the continue
                            // dialog reconnects directly.
                            isRequestSucces = true;
                            String token = response.getString("token");
                            String connectServer = response.getString("connectServer");
                            String appIcoType = response.getString("appIcoType");


                            // Same icon rule as initViews, applied from the fresh response.
                            if ("1".equals(appIcoType)) {
                                imClientEntryT.setVisibility(View.VISIBLE);
                                imClientEntry.setVisibility(View.GONE);
                            } else if ("2".equals(appIcoType)) {
                                imClientEntry.setVisibility(View.VISIBLE);
                                imClientEntryT.setVisibility(View.GONE);
                            }

                            //连接socket
                            SocketManager.getInstance().initSocket(connectServer, token, IMActivity.this);
                            SocketManager.getInstance().connectSocket();
                        } else {
                            // Any other code shows the no-network layer, whose reload action calls
                            // onReload and retries login.
                            mContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                            // The bottom bar gets a touch listener that returns false, so touches
                            // pass through unchanged.
                            imBottom.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                        }
                    }
                }
            };
            // bundle is the intent's extras read in init; the strings for fmark, oid and caid go
            // to the server.
            task = LoginManager.getInstance().requestIMLoginInfo(bundle.getString("fmark")
                    , bundle.getString("oid"), bundle.getString("caid"), loginCallback);
        }
    }

    /**
     * Turns the local picture into an upload string; an empty result means nothing is uploaded or
     * sent. On code "1000", the returned URL is wrapped in an img tag and emitted together with
     * the original message.
     */
    private void uploadNativePicture(final Message message) {
        String picContent = JPImageUtil.bitmapToString(message.getPhotoStr());
        if (!TextUtils.isEmpty(picContent)) {
            BaseCallback uploadCallback = new BaseCallback() {

                @Override
                public void handleResponse(String code, MapBean response) {
                    if (handle()) {
                        JPLog.i("imtrace", "uploadNativePicture code=" + code);
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", IMActivity.this);
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            String url = response.getString("url");
                            // A response with an empty URL sends no message.
                            if (!TextUtils.isEmpty(url)) {
                                String content = "<img src=\"" + url + "\"/>";
                                JPLog.d("imtrace", "image content--->" + content);
                                SocketManager.getInstance().sendPicMessageEmit(message, content);
                            }
                        } else {
                            Utils.getInstance().showShort(msg, IMActivity.this);
                        }
                    }
                }
            };
            // uploadTask points only at the latest upload, so that is the one onDestroy can
            // cancel; earlier uploads run on.
            baseCallbacks.add(uploadCallback);

            JPLog.i("imtrace", "uploadNativePicture--->" + message.getPhotoStr());
            uploadTask = LoginManager.getInstance().requestUploadPicture(picContent, uploadCallback);
        }
    }

    /**
     * Looks up the other side's avatar when a conversation starts; it is skipped for an empty uid
     * or while a lookup is running. A non-empty avatar URL is stored in PreferencesManager under
     * the uid that the server returns.
     */
    private void getUserAvater(String uid) {
        if (!TextUtils.isEmpty(uid) && (avaterTask == null || MyAsyncTask.Status.FINISHED.equals(avaterTask.getStatus()))) {
            avaterCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    if (handle()) {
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
     * Shown when the user acts after the chat has ended. "继续咨询" clears the end flag and either
     * logs in again (no successful login yet) or reconnects with the connectServer and token read
     * from PreferencesManager. "取消" only clears the input. Nothing is shown for a finishing
     * activity.
     */
    public void endConversationDialog(Activity mContext) {
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            SpannableString span = new SpannableString(mContext.getResources().getString(R.string.end_conversation_tip));
            builder.setTitle(span).setItems(new String[]{"继续咨询", "取消"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            isEndConversation = false;
                            if (!isRequestSucces) {
                                getIMLoginInfo();
                              } else {
                                String connectServer = PreferencesManager.getString("connectServer");
                                String token = PreferencesManager.getString("token");
                                //连接socket
                                SocketManager.getInstance().initSocket(connectServer, token, IMActivity.this);
                                SocketManager.getInstance().connectSocket();
                            }
                            break;
                        case 1:
                            messageEdit.setText("");
                            dialog.dismiss();
                            break;
                    }
                }
            });
            CustomDialog alert = builder.create();
            // Tapping outside just closes the dialog and leaves the chat ended.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each request that was started, so its callback does not update this destroyed
        // screen.
        if (task != null) {
            task.cancel(true);
        }
        if (historyTask != null) {
            historyTask.cancel(true);
        }
        if (announcementTask != null) {
            announcementTask.cancel(true);
        }
        if (avaterTask != null) {
            avaterTask.cancel(true);
        }
        // A minimised chat keeps its socket, so a picture still uploading is sent.
        if (uploadTask != null && !isMin) {
            uploadTask.cancel(true);
        }
        // Drops the pending inspect emits from the text watcher.
        mHandler.removeCallbacksAndMessages(null);
        // Only a full exit clears PreferencesManager and closes the socket; a minimised chat keeps
        // both.
        if (!isMin) {
            PreferencesManager.clear();
            SocketManager.getInstance().disConncetSocket();
        }
        // The timer task is stopped and EventBus unregistered in both cases.
        SocketManager.getInstance().stopTimeTask();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void createConversation(String conversationId) {
    }

    /**
     * An agent or robot joined. The flags reset to chatting, the other side's avatar is fetched,
     * and history from the event is loaded. uid "robot" returns to the robot layout; any other uid
     * removes the queue notice and adds a local "您已进入人工服务" message unless one with the same cmid
     * is already listed.
     */
    @Override
    public void enterConversation(JSONObject data) {
        try {
            JSONObject userData = data.getJSONObject("userData");
            String uid = userData.getString("uid");
            String nikeName = userData.getString("nickname");

            if (uid.startsWith("kf")) {
                //客服进入聊天
                getUserAvater(uid);
            } else {
                // Agent uids start with "kf", but both branches fetch the avatar the same way.
                getUserAvater(uid);
            }
            isQueue = false;
            // Queue state is cleared both here and in SocketManager.
            SocketManager.getInstance().setQueue(false);
            isEndConversation = false;
            // History from the event fills only an empty list, so a resumed chat keeps the
            // messages it already has.
            if (Utils.getInstance().isEmpty(messageList)) {
                JSONArray chatMessages = data.optJSONArray("chatMessages");

                if (chatMessages != null && chatMessages.length() > 0) {
                    for (int i = 0; i < chatMessages.length(); i++) {
                        try {
                            JSONObject itemObject = chatMessages.getJSONObject(i);
                            Message message = new Message(itemObject, 0);
                            SocketManager.getInstance().setMessageListInfo(message);
                            messageList.add(message);
                            scrollToBottom();
                        } catch (JSONException e) {
                            // A bad item is skipped and the rest still load.
                            e.printStackTrace();
                        }
                    }
                }
            }
            if ("robot".equals(uid)) {
                hideClientLayout();
            } else {
                if (messageList != null && messageList.size() > 0) {
                    // Only the first queueLength notice is removed; break follows remove at once,
                    // so the shifted indexes do not matter.
                    for (int i = 0; i < messageList.size(); i++) {
                        Message msg = messageList.get(i);
                        String cmd = msg.getCmd();
                        if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                            messageList.remove(msg);
                            scrollToBottom();
                            break;
                        }
                    }
                }
                // SocketManager's own stored queue notice is removed too.
                SocketManager.getInstance().removeQueueLengthInfo();
                showClientLayout();
                String content = "您已进入人工服务";
                Message message = SocketManager.getInstance().getNativeSystemMessage(content);
                // Checked against the new notice's cmid with mode 1, so entering human service
                // twice adds the notice once.
                if (!SocketManager.getInstance().isExistSameMsg(messageList, message.getCmid(), 1)) {
                    SocketManager.getInstance().setMessageListInfo(message);
                    messageList.add(message);
                    scrollToBottom();
                }

            }
        } catch (JSONException e) {
            // A missing userData, uid or nickname throws before any flag is changed, so the event
            // is ignored.
            e.printStackTrace();
        }
    }

    /**
     * Marks the chat as ended, which blocks sending and the first four more-actions. The rating
     * popup opens only when the message mid is not already listed, the chat is in human-service
     * mode, and SocketManager has no rating recorded.
     */
    @Override
    public void endConversation(JSONObject data) {
        isEndConversation = true;
        if (data != null) {
            String mid = data.optString("mid");
            if (!SocketManager.getInstance().isExistSameMsg(messageList, mid, 0) && isClient && !SocketManager.getInstance().hasEvaluate) {
                satisfyEvaluate();

            }
        }
    }

    /**
     * type 0, the queue is left for the robot: client layout off, queue notice removed, and a
     * fresh enterClientMessage added with queue false. type 1, still waiting: client layout on,
     * and the first listed queue notice gets queneLength as its text; if none is listed, nothing
     * is added. Other types are ignored.
     */
    @Override
    public void queneLength(String queneLength, int type) {
        if (type == 0) {
            hideClientLayout();
            isQueue = false;
            if (messageList != null && messageList.size() > 0) {
                for (int i = 0; i < messageList.size(); i++) {
                    Message message = messageList.get(i);
                    String cmd = message.getCmd();
                    // Only the first queue notice is removed, since break follows remove.
                    if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                        messageList.remove(message);
                        scrollToBottom();
                        break;

                    }
                }
            }
            if (messageList != null) {
                Message message = SocketManager.getInstance().enterClientMessage();
                // The new notice is marked as not queued, unlike the one added in enterQuene.
                message.setQueue(false);
                SocketManager.getInstance().setMessageListInfo(message);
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
                        return;
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * The server put the user in the queue. The flags are set first; if "length" is missing the
     * handler then stops. Event history is appended with queue true. Then the first queue notice
     * gets the length, or a new notice is added when none exists. An empty list gets no notice.
     */
    @Override
    public void enterQuene(JSONObject data) {
        isQueue = true;
        isEndConversation = false;
        if (data != null) {
            try {
                String queueLength = data.getString("length");
                showClientLayout();
                JSONArray chatMessages = data.optJSONArray("chatMessages");
                if (chatMessages != null && chatMessages.length() > 0) {
                    for (int i = 0; i < chatMessages.length(); i++) {
                        try {
                            JSONObject itemObject = chatMessages.getJSONObject(i);
                            Message message = new Message(itemObject, 1);
                            message.setQueue(true);
                            SocketManager.getInstance().setMessageListInfo(message);
                            messageList.add(message);
                            scrollToBottom();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (messageList != null && messageList.size() > 0) {
                    boolean isFrist = true;
                    for (int i = 0; i < messageList.size(); i++) {
                        Message message = messageList.get(i);
                        String cmd = message.getCmd();
                        if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                            isFrist = false;
                            message.setQueue(true);
                            message.setMsgContent(queueLength);
                            scrollToBottom();
                            break;
                        }
                    }
                    // isFrist stays true only when no queueLength message was found in the list.
                    if (isFrist) {
                        Message message = SocketManager.getInstance().enterClientMessage();
                        message.setQueue(true);
                        SocketManager.getInstance().setMessageListInfo(message);
                        messageList.add(message);
                        scrollToBottom();
                    }

                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void feedbackMessage(JSONObject data) {
    }

    /**
     * SocketManager hands a picture message back here, and it goes through the same upload path as
     * new pictures.
     */
    @Override
    public void uploadPicMessage(Message message) {
        uploadNativePicture(message);
    }

    @Override
    public void evaluateToUser(JSONObject data) {
        Message message = new Message(data);
        SocketManager.getInstance().setMessageListInfo(message);
        messageList.add(message);
        scrollToBottom();
    }

    /**
     * Finds the first message with this cmid. State 0 marks it for resend and 1 clears the mark;
     * any other state changes nothing but still refreshes the list.
     */
    @Override
    public void updateMessageSatate(String cmid, int state) {
        if (messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                Message message = messageList.get(i);
                String itemCMid = message.getCmid();
                if (!TextUtils.isEmpty(itemCMid) && cmid.equals(itemCMid)) {
                    if (state == 0) {
                        message.setResend(true);
                    } else if (state == 1) {
                        message.setResend(false);
                    }
                    scrollToBottom();
                    return;
                }
            }
        }
    }

    /**
     * Deduplicates incoming messages: by cmid when it has one, otherwise by mid. A message with
     * neither is not added, and the list refreshes either way.
     */
    @Override
    public void newMessage(JSONObject data) {
        Message message = new Message(data);
        if (message != null) {
            String mid = message.getMid();
            String cmid = message.getCmid();
            boolean isSameMid = false;
            if (messageList != null) {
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
                        SocketManager.getInstance().setMessageListInfo(message);
                        messageList.add(message);
                    }
                } else {
                    if (!TextUtils.isEmpty(mid)) {
                        if (messageList.size() > 0) {
                            for (int i = 0; i < messageList.size(); i++) {
                                if (mid.equals(messageList.get(i).getMid())) {
                                    isSameMid = true;
                                    break;
                                }
                            }
                        }
                        if (!isSameMid) {
                            SocketManager.getInstance().setMessageListInfo(message);
                            messageList.add(message);
                        }
                    }

                }
                scrollToBottom();
            } else {
                return;
            }
        }
    }

    /**
     * Only messages whose suggestion list was parsed are shown.
     */
    @Override
    public void suggestMessage(JSONObject data) {
        Message message = new Message(data);
        if (message.getSuggestionBeanList() != null) {
            SocketManager.getInstance().setMessageListInfo(message);
            messageList.add(message);
            scrollToBottom();
        }
    }

    /**
     * Adds a message and decides whether its time header shows. Times are read as milliseconds,
     * and the header shows when at least 60 s passed since the last message. For example, last
     * 1000000 and current 1059999 give 59, so it is hidden; 1060000 gives 60, so it shows. With an
     * empty list lastTime is 0, so it shows.
     */
    @Override
    public void refreshMessage(Message message) {
        if (message != null) {
            String currMsgTime = message.getTime();
            if (!TextUtils.isEmpty(currMsgTime)) {
                // A non-empty time must be numeric, or parseLong throws.
                long currTime = Long.parseLong(currMsgTime);
                long lastTime = 0l;
                if (messageList != null && messageList.size() > 0) {
                    lastMsgtime = messageList.get(messageList.size() - 1).getTime();
                    if (!TextUtils.isEmpty(lastMsgtime)) {
                        lastTime = Long.parseLong(lastMsgtime);
                    }
                }
                if (((currTime - lastTime) / 1000) >= 60) {
                    message.setShowTime(true);
                } else {
                    message.setShowTime(false);
                }
            }

            // A rating message replaces the earlier rating requests: every evaluateSendToUser
            // message is removed, and i-- re-checks the index that the next item slid into.
            if (MessageField.MessageContentType.evaluate.toString().equals(message.getMsgType())) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (MessageField.Cmd.evaluateSendToUser.toString().equals(messageList.get(i).getCmd())) {
                        messageList.remove(i);
                        i--;
                    }
                }
            }
            SocketManager.getInstance().setMessageListInfo(message);
            messageList.add(message);
            scrollToBottom();
        }
    }

    /**
     * Only refreshes the list; data is not read.
     */
    @Override
    public void evaluateMessage(JSONObject data) {
        scrollToBottom();
    }

    /**
     * Reads payload.data. Alerts show as a dialog and are not listed; other types are added once
     * per mid.
     */
    @Override
    public void systemMessage(JSONObject data) {
        if (data != null) {
            try {
                // A missing payload, data, msgType or msgContent throws JSONException, and the
                // event is then dropped.
                JSONObject dataJson = data.getJSONObject("payload").getJSONObject("data");
                String msgType = dataJson.getString("msgType");
                String msgContent = dataJson.getString("msgContent");
                String mid = data.optString("mid");
                if (MessageField.MessageContentType.alert.toString().equals(msgType)) {
                    JPDialogUtils.getInstance().showSystemMessageDialog(this, msgContent);
                } else {
                    Message message = new Message(data);
                    if (!SocketManager.getInstance().isExistSameMsg(messageList, mid, 0)) {
                        SocketManager.getInstance().setMessageListInfo(message);
                        messageList.add(message);
                        scrollToBottom();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReload() {
        // Retry from the no-network layer repeats the login request.
        getIMLoginInfo();
    }

    @Override
    public void onRefresh() {
        // A pull down on the list loads the next older history page.
        requestHistory();
    }

    // 初始化viewPager视图
    private void initViewPager() {
        // Each iteration adds one page and one dot. The dot size and margin are raw pixels: 8 by 8
        // with a 7 px left gap.
        for (int i = 0; i < getPagerCount(); i++) {
            faceViews.add(viewPagerItem(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            params.setMargins(7, 0, 0, 0);
            faceDotsLayout.addView(dotsItem(i), params);
        }
        // The first-dot highlight below needs at least one page, which means a non-empty
        // staticFacesList.
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);
        faceViewPager.setAdapter(mVpAdapter);
        // 设置第一个高亮显示
        faceDotsLayout.getChildAt(0).setSelected(true);
    }

    // 生成一页表情
    private View viewPagerItem(final int index) {
        // The page index picks its face list from emojis. The delete icon's drawable id triggers
        // delete, and any other face is inserted as a span. Errors in a tap are only logged.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.face_gridview, null);// 表情布局
        GridView gridview = (GridView) layout1.findViewById(R.id.chart_face_gv);
        FaceAdapter adapter = new FaceAdapter(getApplicationContext(),
                emojis.get(index));
        gridview.setAdapter(adapter);
        gridview.setNumColumns(columns);
        // 设置item点击
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    EmotionBean emotionBean = emojis.get(index).get(
                            position);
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

    // 生成表情对应的SpannableString
    private SpannableString getFace(EmotionBean bean) {
        // Returns null if building the span throws; insert ignores null or empty text.
        SpannableString face = null;
        try {
            face = FaceConversionUtil.getInstace().addFace(
                    getApplicationContext(), bean.getId(),
                    bean.getCharacter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return face;
    }

    // 向输入框里添加表情
    private void insert(CharSequence text) {
        // Replaces any selection, then inserts at the cursor. For example, "abc" with "b" selected
        // (1 to 2) becomes "ac", and the face goes in at 1.
        if (!TextUtils.isEmpty(text)) {
            int iCursorStart = Selection.getSelectionStart((messageEdit.getText()));
            int iCursorEnd = Selection.getSelectionEnd((messageEdit.getText()));
            if (iCursorStart != iCursorEnd) {
                messageEdit.getText().replace(iCursorStart, iCursorEnd, "");
            }
            // Read again because the replace can move the cursor.
            int iCursor = Selection.getSelectionEnd((messageEdit.getText()));
            messageEdit.getText().insert(iCursor, text);
        }
    }

    // 删除图标执行事件
    // 注：如果删除的是表情，在删除时实际删除的是tempText即图片占位的字符串，所以必须一次性删除掉tempText，才能将图片删除
    private void delete() {
        if (messageEdit.getText().length() != 0) {
            int selection = messageEdit.getSelectionStart();
            String text = messageEdit.getText().toString();
            // When the cursor follows "]", the whole face code is removed. With "hi[smile]" and
            // the cursor at 9, the "[" at 2 is found and 2 to 9 is deleted, leaving "hi".
            // Otherwise one character before the cursor goes; with the cursor at 0, nothing is
            // deleted.
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    messageEdit.getText().delete(start, end);
                    return;
                }
                messageEdit.getText().delete(selection - 1, selection);
            }
        }
    }

    // 初始化表情数据
    private List<List<EmotionBean>> emojis;
    /**
     * Face list read from the emoji file; its size sets the page count.
     */
    private List<String> staticFacesList;
    /**
     * Holds the last message's time string during refreshMessage.
     */
    private String lastMsgtime;

    /**
     * Camera output Uri, set by checkPermission and queried by doPhoto.
     */
    private Uri photoUri;

    /**
     * A failure is only logged; getPagerCount and viewPagerItem need both lists to be set.
     */
    private void initStaticFaces() {
        try {
            staticFacesList = Utils.getEmojiFile(this);
            FaceConversionUtil.getInstace().ParseData(staticFacesList, this);
            emojis = FaceConversionUtil.getInstace().emojiLists;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 生成点点 item
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout1.findViewById(R.id.face_dot);
        // The dot's id equals its page index.
        iv.setId(position);
        return iv;
    }

    // 计算Viewpager共显示多少页
    private int getPagerCount() {
        // Each page holds columns*rows-1 = 20 faces, and the count is rounded up. 45 faces give 45
        // % 20 = 5, so 45/20 + 1 = 3 pages; 40 faces give exactly 2.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count
                / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    /**
     * The order of entries must match the position switch in the grid listener set in initViews.
     */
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

        moreAdapter = new AddMoreAdapter(moreList, this);
        moreGridView.setAdapter(moreAdapter);
    }

    /**
     * Refreshes the adapter, then smooth-scrolls to the last row; each step is skipped while its
     * view or adapter is still null.
     */
    private void scrollToBottom() {

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        if (mMessagesView != null && mMessagesView.getCount() > 0) {
            mMessagesView.smoothScrollToPosition(mMessagesView.getCount() - 1);
        }
    }

    private void scrollToTop() {

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        if (mMessagesView != null && mMessagesView.getCount() > 0) {
            // After a page is prepended, row 6 is placed at the top whatever the page size was.
            mMessagesView.setSelectionFromTop(6, 0);
        }
    }

    /**
     * Ended chat shows the continue dialog, queued shows a toast, and blank input only takes
     * focus. Otherwise the input is cleared and the trimmed text is emitted; messageList is not
     * changed here.
     */
    public void sendMessage() {
        System.out.println("imtrace---connect-->" + SocketManager.getInstance().isConnected());
        if (isEndConversation) {
            endConversationDialog(this);
        } else {
            if (!isShowQueueToast()) {
                String strMessage = messageEdit.getText().toString().trim();
                if (TextUtils.isEmpty(strMessage)) {
                    messageEdit.requestFocus();
                    return;
                }
                messageEdit.setText("");
                SocketManager.getInstance().sendMessageEmit(strMessage);
            }
        }
    }

    /**
     * 正在排队中....提示
     */
    private boolean isShowQueueToast() {

        // Shared gate for every outgoing send: it returns true, after a toast, while the user is
        // queued.
        if (isQueue) {
            Utils.getInstance().showShort("您当前正在排队等待客服，暂时无法发送，请稍候", IMActivity.this);

            return true;
        }

        return false;
    }


    /**
     * Camera result, on RESULT_OK: doPhoto resolves the file path, which must convert to a
     * non-empty upload string before a picture message is built, and uploadNativePicture converts
     * it again. Request code 2 is the album, whose paths come in the "data" list extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相机拍照
        if (resultCode == RESULT_OK && requestCode == JPPublishUtils.TAKE_PHOTE) {
            //相机返回
            String picUrl = doPhoto();
            if (picUrl != null && !picUrl.equals("")) {
                String pic = JPImageUtil.bitmapToString(picUrl);
                if (pic != null  && !"".equals(pic)) {
                    if (!isShowQueueToast()) {
                        Message message = SocketManager.getInstance().getNativePicMessage(picUrl);
                        uploadNativePicture(message);
                    }
                }else{
                    Utils.getInstance().showShort("头像获取失败，请稍后再试", IMActivity.this);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            //相册
            List<String> urls = data.getStringArrayListExtra("data");

            refreshImgData(urls);
        }
    }

    /**
     * Queries photoUri's DATA column for the file path. It accepts only png, jpg, jpeg or gif in
     * all lower or all upper case, so ".Jpg" gets a toast and null. The managedQuery cursor is
     * closed here only below API 14.
     */
    public String doPhoto() {
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(this.photoUri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            this.picPath = cursor.getString(column_index);
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
            } catch (Exception e) {
                JPLog.e("IMActivity","error:"+e);
            }
        }
        if (picPath != null
                && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
                || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG")
                || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
            result = picPath;
        } else {
            Utils.getInstance().showShort("选择图片文件不正确",this);
        }

        return result;
    }

    /**
     * EventBus route for album picks, handled the same way as request code 2.
     */
    @Subscriber(tag = "sendGalleryPhotoImg")
    public void sendGalleryPhotoImg(List<String> urls) {
        Log.i("》》", "回调的数据+" + urls.toString());
        refreshImgData(urls);
    }

    /**
     * One queue check covers the whole batch. Each non-empty path becomes its own picture message
     * and upload; an empty or null list shows a failure toast.
     */
    private void refreshImgData(List<String> urls){
        if (!Utils.getInstance().isEmpty(urls)) {
            if (!isShowQueueToast()) {
                for (int i = 0; i < urls.size(); i++) {
                    if (!TextUtils.isEmpty(urls.get(i))) {
                        Message message = SocketManager.getInstance().getNativePicMessage(urls.get(i));
                        uploadNativePicture(message);
                    }
                }
            }
        } else {
            Utils.getInstance().showShort("图片获取失败，请稍后再试", IMActivity.this);

        }
    }


    /**
     * An order picked on the order screen is emitted unless the user is queued.
     */
    @Subscriber(tag = "sendOrderData")
    public void sendOrderData(SellGoodsBean bean) {
        if (!isShowQueueToast()) {
            SocketManager.getInstance().sendOrderEmit(bean);
            scrollToBottom();
        }
    }

    /**
     * A browse record picked elsewhere is emitted unless the user is queued.
     */
    @Subscriber(tag = "sendBrowsRecordData")
    public void sendBrowsRecordData(IMGoodsBean bean) {
        if (!isShowQueueToast()) {
            SocketManager.getInstance().sendBrowerRecordEmit(bean);
            scrollToBottom();
        }
    }

    /**
     * The queue is entered at once: the queue flag and the client layout are set here and in
     * SocketManager before any server reply.
     */
    @Subscriber(tag = "enterClient")
    public void sendEnterClient(String tag) {
        JPLog.d("imtrace", "isqueue--->" + isQueue);
        isQueue = true;
        SocketManager.getInstance().setQueue(true);
        showClientLayout();
    }

    /**
     * Marks the chat as minimised, so onDestroy keeps the socket, the preferences and any running
     * upload.
     */
    @Subscriber(tag = "storageMessage")
    public void sendStorageMessage(String tag) {
        isMin = true;
        SocketManager.getInstance().setMins(true);
    }

    /**
     * Enables send only for non-blank text and, while online and connected, posts the current text
     * to sendInspectEmit 5 s later.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        private boolean isChanged = false;       // 改变符

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // message keeps the trimmed text; send is enabled for any non-blank content.
            message = messageEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                sendMessage.setEnabled(true);
            } else {
                sendMessage.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Earlier posts are not removed, so typing "ab" queues two emits, "a" and then "ab",
            // each 5 s after its own keystroke.
            if (Utils.getInstance().isNetWorkAvailable(IMActivity.this) && SocketManager.getInstance().isConnected()) {
                final String content = messageEdit.getText().toString().trim();

                if (!TextUtils.isEmpty(content)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // content is the text as it was when the post was made, not when it
                            // runs.
                            SocketManager.getInstance().sendInspectEmit(content);
                        }
                    }, 5000);
                }

            }
        }
    };

    /**
     * Dispatches on view id. A tap on the input closes both panels. The add-more and emoji panels
     * exclude each other: opening one hides the keyboard, and closing it calls showOrHideSoft. The
     * agent entry asks the server for the queue length.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.im_back) {
                onBackPressed();
            } else if (v.getId() == R.id.message_input) {
                if (moreGridView.getVisibility() == View.VISIBLE) {
                    moreGridView.setVisibility(View.GONE);
                }
                if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.client_entry) {
                SocketManager.getInstance().sendQueueLengthEmit();
            } else if (v.getId() == R.id.im_add_more) {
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

            } else if (v.getId() == R.id.show_motion) {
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
            } else if (v.getId() == R.id.send_message) {
                sendMessage();
            }
        }
    };
}
