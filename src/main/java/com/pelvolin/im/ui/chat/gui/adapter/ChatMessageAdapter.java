/*
 * Binds a list of chat Message objects to list rows, choosing one of eleven row layouts for each
 * item from the message's cmd, msgType and uid. getView inflates a layout and a ViewHodler once
 * per recycled row. It then fills in text, HTML with inline emoji or remote images, avatars,
 * timestamps, goods and order cards, robot answers with follow-up questions and usefulness
 * feedback, suggestion lists, queue notices and a satisfaction survey. Taps go out through the
 * SocketManager singleton or start activities in the package named by ConfigPrefs. Feedback and
 * survey choices are written back into the Message beans, so a recycled row redraws the same state
 * when it scrolls back into view.
 */
package com.pelvolin.im.ui.chat.gui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.bean.EvaluateBean;
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.bean.QuestionBean;
import com.pelvolin.im.ui.chat.bean.RobotMessageBean;
import com.pelvolin.im.ui.chat.bean.SuggestionBean;
import com.pelvolin.im.ui.chat.manager.FaceConversionUtil;
import com.pelvolin.im.ui.chat.manager.FloatWinService;
import com.pelvolin.im.ui.chat.manager.MyTagHandler;
import com.pelvolin.im.ui.chat.manager.SocketManager;
import com.pelvolin.im.ui.order.view.OrderGoodsView;
import com.pelvolin.im.ui.photo.ui.DetailsImgActivity;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.MessageField.Cmd;
import com.pelvolin.im.util.MessageField.MessageContentType;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.im.view.CircularImage;
import com.pelvolin.im.view.ClickSpan;
import com.pelvolin.im.view.URLDrawable;
import com.pelvolin.manager.core.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing data, kept by reference as passed in. Rows read it on every getView, and several
     * click listeners call list.get(position) only when tapped, so they see whatever item sits at
     * that index at that moment.
     */
    private List<Message> list;
    /**
     * Emoji edge length in pixels, converted from 20dp once at construction. It sizes the
     * expression spans in plain text rows and the local drawables that imgGetter returns on large
     * screens.
     */
    private int emojiSize;

    public ChatMessageAdapter(Context mContext, List<Message> list) {
        this.list = list;
        this.mContext = mContext;

        emojiSize = Utils.getInstance().dip2px(mContext, 20);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so an item's id changes whenever messages are inserted or
        // removed ahead of it.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // 0: robot/customer service text, 1: user text, 2: system, 3: browse record, 4: order,
        // 5: robot mixed content, 6: image, 7: suggestion, 8: queue, 9: evaluate, 10: evaluate result
        int type = 0;
        // Classification checks cmd first. The system, suggestion, queueLength and
        // evaluateSendToUser cmds each map to a fixed row type whatever the content, and only
        // other cmds fall through to msgType. A system message whose msgType is neither text nor
        // evaluate keeps the initial 0 and is drawn as a left-side text row.
        String mType = list.get(position).getMsgType();
        String cmd = list.get(position).getCmd();
        if (Cmd.system.toString().equals(cmd)) {
            if (MessageField.MessageContentType.text.toString().equals(mType)) {
                type = 2;
            } else if (MessageContentType.evaluate.toString().equals(mType)) {
                type = 10;
            }
        } else if (Cmd.suggestion.toString().equals(cmd)) {
            type = 7;
        } else if (Cmd.queueLength.toString().equals(cmd)) {
            type = 8;
        } else if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
            type = 9;
        } else {
            // Rich content is split by sender. A uid of exactly "robot", or any uid starting with
            // "kf", is drawn on the left as type 0. Everything else, including a null or empty
            // uid, is drawn as the user's own row, type 1.
            if (MessageContentType.rich.toString().equals(mType)) {
                String uid = list.get(position).getUid();
                if (!TextUtils.isEmpty(uid) && "robot".equals(uid)) {
                    type = 0;
                } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                    type = 0;
                } else {
                    type = 1;
                }
            } else if (MessageField.MessageContentType.text.toString().equals(mType)) {
                type = 1;
            } else if (MessageField.MessageContentType.questionsID.toString().equals(mType)) {
                type = 1;
            } else if ("2".equals(mType)) {
                type = 2;
            } else if (MessageField.MessageContentType.browse.toString().equals(mType)) {
                type = 3;
            } else if (MessageField.MessageContentType.order.toString().equals(mType)) {
                type = 4;
            } else if (MessageField.MessageContentType.welc.toString().equals(mType) || MessageField.MessageContentType.interlocution.toString().equals(mType)||MessageContentType.miss.toString().equals(mType)||MessageField.MessageContentType.dws.toString().equals(mType)) {
                type = 5;
            } else if ("6".equals(mType)) {
                type = 6;
            } else {
                // Any unrecognised msgType falls back to the user text row, so a new content type
                // shows its raw content as HTML in a user bubble until it gets its own branch.
                type = 1;
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, 0 through 10.
        // ListView keeps one recycle bin per type index, so a type at or above this count breaks
        // view recycling.
        return 11;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // ListView only passes back a convertView taken from the bin of the same view type. A
        // recycled row therefore always carries a ViewHodler built for this layout, and
        // hodler.mType records which one.
        ViewHodler hodler = null;
        int type = getItemViewType(position);

        // For types 5, 6, 7, 9 and 10 the child views are looked up once here and kept in the
        // holder. Types 0 to 4 and 8 look theirs up again on every bind further down.
        if (convertView == null) {
            hodler = new ViewHodler();

            if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_message_item, null);
            } else if (type == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_message_item, null);
            } else if (type == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.system_message_item, null);
            } else if (type == 3) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.record_message_item, null);

                // The network tip for types 3, 4 and 6 is set here when the row is first
                // inflated, and again when the row is recycled.
                initNetworkView(convertView, hodler, list.get(position), type);
            } else if (type == 4) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_message_item, null);

                initNetworkView(convertView, hodler, list.get(position), type);
            } else if (type == 5) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_mix_content_item, null);

                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
                hodler.time = (TextView) convertView.findViewById(R.id.chat_time);

                hodler.message = (TextView) convertView.findViewById(R.id.robot_mix_chat_content);
                hodler.quesiton = (TextView) convertView.findViewById(R.id.robot_mix_chat_question_title);
                hodler.questionContainer = (LinearLayout) convertView.findViewById(R.id.robot_question_container);

                hodler.feedbackContainer = (LinearLayout) convertView.findViewById(R.id.robot_mix_chat_feedback_container);

                hodler.feedbackQuestion = (TextView) convertView.findViewById(R.id.robot_mix_chat_feedback_question);
                hodler.usefulContent = (RelativeLayout) convertView.findViewById(R.id.robot_mix_chat_useful_container);

                hodler.usefulText = (TextView) convertView.findViewById(R.id.robot_mix_chat_useful_txt);
                hodler.unusefulText = (TextView) convertView.findViewById(R.id.robot_mix_chat_unuseful_txt);
                hodler.unusefulContent = (RelativeLayout) convertView
                        .findViewById(R.id.robot_mix_chat_unuseful_container);

                hodler.feedbackAnswer = (TextView) convertView.findViewById(R.id.robot_mix_chat_feedback_answer);
            } else if (type == 6) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.message_img, null);

                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
                hodler.img = (ImageView) convertView.findViewById(R.id.message_img);
                hodler.time = (TextView) convertView.findViewById(R.id.chat_time);

                initNetworkView(convertView, hodler, list.get(position), type);
            } else if (type == 7) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_suggest_item, null);

                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
                hodler.time = (TextView) convertView.findViewById(R.id.chat_time);

                hodler.suggestContent = (LinearLayout) convertView.findViewById(R.id.chat_content_container);
                hodler.chatContainer = (RelativeLayout) convertView.findViewById(R.id.chart_container);
            } else if (type == 8) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.queue_message_item, null);
            } else if (type == 9) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_item, null);

                hodler.reasonContainer = (LinearLayout) convertView.findViewById(R.id.reason_container);
                hodler.llEvaluateFirst = (LinearLayout) convertView.findViewById(R.id.ll_evaluate_first);
                hodler.llEvaluateSecond = (LinearLayout) convertView.findViewById(R.id.ll_evaluate_second);
                hodler.llEvaluateThird = (LinearLayout) convertView.findViewById(R.id.ll_evaluate_third);
                hodler.unsatisyDetails = (LinearLayout) convertView.findViewById(R.id.unsatisy_details);

                hodler.tvEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
                hodler.tvSubmit = (TextView) convertView.findViewById(R.id.tv_submit);

                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);

                hodler.llreasonFirst = (LinearLayout) convertView.findViewById(R.id.ll_reason_first);
                hodler.llreasonSecond = (LinearLayout) convertView.findViewById(R.id.ll_reason_second);
                hodler.llreasonThird = (LinearLayout) convertView.findViewById(R.id.ll_reason_third);
                hodler.llreasonForth = (LinearLayout) convertView.findViewById(R.id.ll_reason_forth);
            } else if (type == 10) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_result_item, null);
                hodler.ivResult = (ImageView) convertView.findViewById(R.id.iv_result);
                hodler.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
            }

            hodler.mType = type;
            convertView.setTag(hodler);

        } else {
            hodler = (ViewHodler) convertView.getTag();
            // A recycled row of type 3, 4 or 6 now shows a different message, so its resend tip is
            // refreshed here. Type 1 refreshes its tip inside the bind block below.
            if (type == 3 || type == 4 || type == 6) {
                initNetworkView(convertView, hodler, list.get(position), type);
            }
        }

        if (type == 0 || type == 1) {
            // The left and right text layouts use the same view ids, so one lookup block serves
            // both type 0 and type 1.
            hodler.chatContainer = (RelativeLayout) convertView.findViewById(R.id.chart_container);
            hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
            hodler.message = (TextView) convertView.findViewById(R.id.chat_content);
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);

            if (type == 1) {
                initNetworkView(convertView, hodler, list.get(position), 1);
            }

            setUserAvater(hodler, list.get(position), type);

            Message message = list.get(position);
            String mType = message.getMsgType();
            String cmd = message.getCmd();

            // There are three content paths. Plain text gets emoji spans, questionsID shows the
            // title from a JSON payload, and every other msgType, including rich, is treated as
            // HTML.
            if (MessageField.MessageContentType.text.toString().equals(mType)) {
                int emotionSize = (int) mContext.getResources().getDimension(R.dimen.chat_emotion_size);
                // Emoji codes in the plain text are replaced by image spans sized to emojiSize
                // pixels.
                SpannableString sb = FaceConversionUtil.getInstace().getExpressionString(mContext,
                        list.get(position).getMsgContent(), emojiSize);
                hodler.message.setText(sb);
            } else if (MessageField.MessageContentType.questionsID.toString().equals(mType)) {
                String msgContentDisplay = "";
                try {
                    // For example, the content {"title":"Refund"} shows Refund. Malformed JSON
                    // leaves the text empty and only logs the exception.
                    JSONObject object = new JSONObject(list.get(position).getMsgContent());
                    msgContentDisplay = object.optString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hodler.message.setText(msgContentDisplay);

            } else {

                // The return value of filterText is not used. The filtered text is read back from
                // the same FaceConversionUtil singleton through getAFilterText, so the two calls
                // run as a pair with nothing in between.
                FaceConversionUtil.getInstace().filterText(mContext, list.get(position).getMsgContent());

                String text = FaceConversionUtil.getInstace().getAFilterText();
                // Html calls imgGetter for each img source and hands tags it does not support to
                // MyTagHandler. LinkMovementMethod is what makes links in the result respond to
                // taps.
                hodler.message.setText(Html.fromHtml(text, imgGetter, new MyTagHandler(mContext)));
                hodler.message.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The timestamp appears only when the message has a time and isShowTime is set. The
            // time string must parse as a long, otherwise Long.parseLong throws out of getView.
            if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
                hodler.time.setVisibility(View.VISIBLE);
            } else {
                hodler.time.setVisibility(View.GONE);
            }

        } else if (type == 2) {
            hodler.message = (TextView) convertView.findViewById(R.id.chat_content);
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);

            Message message = list.get(position);
            String mType = message.getMsgType();
            if (MessageField.MessageContentType.text.toString().equals(mType)) {
                // System text is shown exactly as given, with no emoji conversion. Other system
                // content is stripped by filterTag and rendered as HTML without imgGetter, so no
                // img drawables come from this adapter for these rows.
                hodler.message.setText(list.get(position).getMsgContent());
            } else {

                String content = FaceConversionUtil.getInstace().filterTag(message.getMsgContent());
                hodler.message.setText(Html.fromHtml(content));
            }

            if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));

            } else {
                hodler.time.setVisibility(View.GONE);
            }

        } else if (type == 3) {
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
            hodler.chatContainer = (RelativeLayout) convertView.findViewById(R.id.chart_container);
            hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);

            hodler.title = (TextView) convertView.findViewById(R.id.brower_record_title);
            hodler.oPrice = (TextView) convertView.findViewById(R.id.brower_record_oprice);
            hodler.cPrice = (TextView) convertView.findViewById(R.id.brower_record_cprice);
            hodler.brower_record_icon = (ImageView) convertView.findViewById(R.id.brower_record_icon);

            Message message = list.get(position);
            setUserAvater(hodler, message, type);

            if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }

            // A browse row relies on its record bean being present. The row shows the goods title,
            // the original price and the current price.
            final IMGoodsBean goodsBean = message.getRecordBean();
            hodler.title.setText(goodsBean.getTitleStr());
            hodler.oPrice.setText(goodsBean.getOpriceStr());
            hodler.cPrice.setText(goodsBean.getCpriceStr());
            hodler.oPrice.getPaint().setAntiAlias(true);
            hodler.oPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            GlideImageManager.getInstance().displayImage(mContext, list.get(position).getRecordBean().getPic_url(), GlideImageManager.LOAD_DEFAULT,
                    hodler.brower_record_icon);

            // A tap opens the goods page in the host app and does nothing when the goods id is
            // empty or ConfigPrefs has no package name.
            hodler.chatContainer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    if (TextUtils.isEmpty(goodsBean.getGoods_id())) {
                        return;
                    }

                    try {
                        String packageName = ConfigPrefs.getInstance(mContext).getAppPackage();
                        String goodUrl = goodsBean.getGoods_url();
                        if (!TextUtils.isEmpty(packageName)) {
                            Intent intent = new Intent();
                            intent.setPackage(packageName);
                            // The goods URL picks the target screen. A URL containing "type=3" is
                            // checked first, then one containing "type=22". Any other URL, or an
                            // empty one, returns before anything is started.
                            if (!TextUtils.isEmpty(goodUrl) && goodUrl.contains("type=3")) {
                                intent.setClassName(packageName, "com.pelvolin.ui.JPTbInfoActivity");
                            } else if (!TextUtils.isEmpty(goodUrl) && goodUrl.contains("type=22")) {
                                intent.setClassName(packageName, "com.pelvolin.sell.JPTemaiDetailActivity");
                            } else {
                                return;
                            }
                            // The goods id travels in the "content" extra. FLAG_ACTIVITY_NEW_TASK
                            // lets startActivity work when mContext is not an Activity.
                            intent.putExtra("content", goodsBean.getGoods_id());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            // After the host screen opens, the FloatWinService is started, but
                            // only when isShowPhone is off and SocketManager reports a client
                            // connection.
                            if (mContext != null && !ConfigPrefs.getInstance(mContext).isShowPhone() && SocketManager.getInstance().isClient()) {
                                Intent in = new Intent(mContext, FloatWinService.class);
                                mContext.startService(in);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while launching, such as the target class not existing in
                        // that package, is only logged.
                        e.printStackTrace();
                    }
                }
            });
        } else if (type == 4) {
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
            hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
            hodler.orderGoodsView = (OrderGoodsView) convertView.findViewById(R.id.order_item);

            // These calls fit the shared order card into the chat bubble. They give it 6dp padding
            // all round, no right padding on the main layout, a single ellipsized label line, a
            // hidden spacer and a 6dp right margin on the goods image. Each bind sets the same
            // fixed values, so repeating them does not change the layout.
            int padding = Utils.getInstance().dip2px(mContext, 6);
            hodler.orderGoodsView.setPadding(padding,padding,padding,padding);
            RelativeLayout order_item_mainlayout = (RelativeLayout)convertView.findViewById(R.id.order_item_mainlayout);
            final TextView jp_shoppingbag_lables = (TextView)convertView.findViewById(R.id.jp_shoppingbag_lables);
            jp_shoppingbag_lables.setSingleLine(true);
            jp_shoppingbag_lables.setEllipsize(TextUtils.TruncateAt.END);
            order_item_mainlayout.setPadding(padding,padding,0,padding);
            convertView.findViewById(R.id.order_space).setVisibility(View.GONE);
            ImageView order_list_goods_img = (ImageView)convertView.findViewById(R.id.order_list_goods_img);
            RelativeLayout.LayoutParams rp =(RelativeLayout.LayoutParams)order_list_goods_img.getLayoutParams();
            rp.rightMargin = padding;

            Message message = list.get(position);
            setUserAvater(hodler, message, type);

            if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }
            // The order card draws itself from the message's sell goods bean. The true flag is
            // passed through to OrderGoodsView as given.
            hodler.orderGoodsView.setData(message.getSellGoodsBean(), mContext, true);
            hodler.orderGoodsView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The order number is read from the item at this position when the card is
                    // tapped. An empty order number makes the tap do nothing.
                    if (!TextUtils.isEmpty(list.get(position).getSellGoodsBean().getOrder_no())) {
                        try {
                            String packageName = ConfigPrefs.getInstance(mContext).getAppPackage();
                            if (!TextUtils.isEmpty(packageName)) {
                                Intent intent = new Intent();
                                // This opens the order detail screen in the host package, with the
                                // order number as "content" and push_noti set to 0, then starts
                                // the float service under the same conditions as the goods tap.
                                intent.setClassName(packageName, "com.pelvolin.ui.order.gui.OrderDetailActivity");
                                intent.setPackage(packageName);
                                intent.putExtra("push_noti", 0);
                                intent.putExtra("content", list.get(position).getSellGoodsBean().getOrder_no());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                if (mContext != null && !ConfigPrefs.getInstance(mContext).isShowPhone() && SocketManager.getInstance().isClient()) {
                                    Intent in = new Intent(mContext, FloatWinService.class);
                                    mContext.startService(in);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (type == 5) {
            Message message = list.get(position);
            if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }

            setUserAvater(hodler, message, type);

            // The message id is captured here because the usefulness listeners send it later, when
            // tapped.
            final String mid = message.getMid();

            final RobotMessageBean robotMessageBean = message.getRobotMessageBean();

            // Body, questions and feedback are bound only when a RobotMessageBean is present.
            if (robotMessageBean != null) {

                FaceConversionUtil.getInstace().filterText(mContext, robotMessageBean.getContent());
                String content = FaceConversionUtil.getInstace().getAFilterText();

                hodler.message.setText(Html.fromHtml(content, imgGetter, new MyTagHandler(mContext)));
                hodler.message.setMovementMethod(LinkMovementMethod.getInstance());

                // 与你相关的问题
                hodler.questionContainer.setVisibility(View.GONE);
                // The question list is hidden first, so a null list leaves it hidden. A non-null
                // list is rebuilt from scratch, so a recycled row never keeps a previous message's
                // questions.
                hodler.quesiton.setVisibility(View.GONE);
                final List<QuestionBean> questionBeanList = robotMessageBean.getQuestionList();

                if (questionBeanList != null) {
                    hodler.questionContainer.removeAllViews();
                    hodler.questionContainer.setVisibility(View.VISIBLE);
                    hodler.quesiton.setVisibility(View.VISIBLE);
                    hodler.quesiton.setText(robotMessageBean.getTitle());

                    for (int k = 0; k < questionBeanList.size(); k++) {
                        TextView questionView = new TextView(mContext);
                        final QuestionBean bean = questionBeanList.get(k);
                        // Numbering starts at 1. For example, the third bean shows "3." followed
                        // by its desc. Padding and text size are raw values in pixels and sp.
                        questionView.setText((k + 1) + "." + bean.getDesc());
                        questionView.setLineSpacing(0, 1.1f);
                        questionView.setTextSize(14);
                        questionView.setPadding(0, 10, 0, 10);
                        questionView
                                .setTextColor(mContext.getResources().getColor(R.color.blue_color));
                        questionView.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // A tap sends the question's id and desc through SocketManager,
                                // the same call used for suggestion entries.
                                SocketManager.getInstance().sendQuestionIdEmit(bean.getId(), bean.getDesc());
                            }
                        });
                        hodler.questionContainer.addView(questionView);
                    }
                } else {
                    hodler.quesiton.setVisibility(View.GONE);
                    hodler.questionContainer.setVisibility(View.GONE);
                }
                // 是否有用
                if (!TextUtils.isEmpty(robotMessageBean.getIsUsefulTitle())) {

                    // A stored reply means feedback was already given. The buttons are hidden and
                    // the answer row shows the icon for replyState "0" (not useful) or "1"
                    // (useful). Without a reply, the question and both buttons are shown and the
                    // answer row is hidden.
                    if (!TextUtils.isEmpty(robotMessageBean.getReplyContent())) {
                        hodler.feedbackContainer.setVisibility(View.GONE);
                        hodler.feedbackAnswer.setVisibility(View.VISIBLE);

                        String replyState = robotMessageBean.getReplyState();
                        if ("0".equals(replyState)) {
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.unuseful_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            hodler.feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
                        } else if ("1".equals(replyState)) {
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.useful_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            hodler.feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
                        }
                    } else {
                        hodler.feedbackQuestion.setText(robotMessageBean.getIsUsefulTitle());
                        hodler.feedbackContainer.setVisibility(View.VISIBLE);
                        hodler.feedbackAnswer.setVisibility(View.GONE);
                    }

                    // An empty button title falls back to a built-in Chinese label.
                    if (!TextUtils.isEmpty(robotMessageBean.getUsefulTitle())) {
                        hodler.usefulText.setText(robotMessageBean.getUsefulTitle());
                    } else {
                        hodler.usefulText.setText("有用");
                    }

                    if (!TextUtils.isEmpty(robotMessageBean.getUnuserfultitle())) {
                        hodler.unusefulText.setText(robotMessageBean.getUnuserfultitle());
                    } else {
                        hodler.unusefulText.setText("没有用");
                    }

                    // The holder is copied into a final local so the anonymous listeners can
                    // capture it. Both listeners share mid and the bean and differ only in the
                    // state they pass, "1" for useful and "0" for not useful.
                    final ViewHodler usefulViewHodler = hodler;
                    hodler.usefulContent.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            sendIsUsefulMessage(mid, robotMessageBean, usefulViewHodler, "1");
                        }
                    });

                    hodler.unusefulContent.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            sendIsUsefulMessage(mid, robotMessageBean, usefulViewHodler, "0");
                        }
                    });
                } else {
                    // With no usefulness title, both the buttons and the answer row are hidden.
                    hodler.feedbackContainer.setVisibility(View.GONE);
                    hodler.feedbackAnswer.setVisibility(View.GONE);
                }
            }

        } else if (type == 6) {
            Message message = list.get(position);

            if (!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }

            setUserAvater(hodler, message, type);

            // getPhotoStr is used twice: as a local file path when reading the image size and as
            // the source Glide loads from.
            final String url = message.getPhotoStr();

            // Read only the image bounds to size the thumbnail
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, opt);
            int width = 0;
            int height = 0;
            height = opt.outHeight;
            width = opt.outWidth;

            // Landscape images are capped at 126dp wide. For example, if dip2px gives 378 for
            // 126dp and the file is 800 by 600, the width becomes 378. Since 600 is at least 378,
            // the height also becomes 378. A small image such as 200 by 100 keeps its own size.
            if (width > height) {
                if (width >= Utils.getInstance().dip2px(mContext, (float) (126))) {
                    width = Utils.getInstance().dip2px(mContext, (float) (126));
                }
                if (height >= width) {
                    height = Utils.getInstance().dip2px(mContext, (float) (126));
                }
            } else if (width < height) {
                // Portrait images are capped at 125dp tall. The width is then set to the same cap
                // only if it is not smaller than the capped height. A square image matches neither
                // branch and keeps its own size.
                if (height >= Utils.getInstance().dip2px(mContext, (float) (125))) {
                    height = Utils.getInstance().dip2px(mContext, (float) (125));
                }
                if (width >= height) {
                    width = Utils.getInstance().dip2px(mContext, (float) (125));
                }
            }
            // Bounds that come back as 0 fall back to the 126dp default on that side.
            if (width == 0) {
                width = Utils.getInstance().dip2px(mContext, (float) (126));
            }
            if (height == 0) {
                height = Utils.getInstance().dip2px(mContext, (float) (126));
            }

            final ViewHodler hodler1 = hodler;
            // The URL is stored on the holder before the load so the callback can check that the
            // row still shows this image. A row rebound to another URL ignores the older bitmap.
            hodler1.imgUrl = url;
            GlideImageManager.getInstance().loadImageAsBitmap(mContext, url, new SimpleTarget<Bitmap>(width, height) {
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    if (TextUtils.equals(url, hodler1.imgUrl)) {
                        hodler1.img.setImageBitmap(resource);
                    }
                }
            });

            // Tapping the thumbnail opens the full image viewer with the same path.
            hodler.img.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    DetailsImgActivity.startDetailsImgAct(mContext, url);
                }
            });
        } else if (type == 7) {
            final Message message = list.get(position);

            // The row starts hidden and is made visible only when the message carries a suggestion
            // list. An empty but non-null list still shows the container with no entries.
            hodler.time.setVisibility(View.GONE);
            hodler.chatContainer.setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);

            setUserAvater(hodler, message, type);

            final List<SuggestionBean> suggestionBeanList = message.getSuggestionBeanList();

            if (suggestionBeanList != null) {

                hodler.suggestContent.removeAllViews();
                hodler.chatContainer.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.VISIBLE);

                // Entries are rebuilt on each bind after removeAllViews. Each is numbered from 1
                // and sends its id and content through SocketManager when tapped.
                for (int k = 0; k < suggestionBeanList.size(); k++) {
                    TextView questionView = new TextView(mContext);
                    final SuggestionBean bean = suggestionBeanList.get(k);
                    questionView.setText((k + 1) + "." + bean.getContent());
                    questionView.setTextSize(14);
                    questionView.setPadding(0, 10, 0, 10);
                    questionView.setTextColor(mContext.getResources().getColor(R.color.blue_color));
                    questionView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            SocketManager.getInstance().sendQuestionIdEmit(bean.getId(), bean.getContent());
                        }
                    });

                    hodler.suggestContent.addView(questionView);
                }
            } else {
                hodler.chatContainer.setVisibility(View.GONE);
                convertView.setVisibility(View.GONE);
            }
        } else if (type == 8) {
            hodler.message = (TextView) convertView.findViewById(R.id.chat_content);
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
            hodler.time.setVisibility(View.GONE);
            Message message = list.get(position);
            String queueLength = message.getMsgContent();

            // A message flagged isQueue shows only the waiting count. Otherwise the text also
            // carries a prompt whose last four characters act as a link that calls
            // sendRequestCSAEmit.
            if (message.isQueue()) {
                setQueueLength(hodler, queueLength);
            } else {
                SpannableStringBuilder elipSb = new SpannableStringBuilder("您前面还有 " + queueLength + " 位访客正在等候" + "\n" + "是否继续请求人工服务？继续请求");
                // The grey span starts at index 6, just past the five-character lead-in and its
                // space, and ends at length plus 7. For example, a queueLength of "12" colours
                // indices 6 to 8, which is the number and the space after it.
                elipSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_grey_66)), 6,
                        queueLength.length() + 7, 0);

                OnClickListener onClickListener1 = new OnClickListener() {
                    public void onClick(View v) {
                        SocketManager.getInstance().sendRequestCSAEmit();
                    }
                };
                // The click span covers the final four characters of the prompt. Setting
                // LinkMovementMethod below is what lets the TextView deliver taps to it.
                elipSb.setSpan(new ClickSpan(mContext,onClickListener1),
                        elipSb.toString().length()-4,
                        elipSb.toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hodler.message.setText(elipSb);
                hodler.message.setMovementMethod(LinkMovementMethod.getInstance());
            }
            hodler.message.setGravity(Gravity.CENTER);
        } else if (type == 9) {
            Message message = list.get(position);
            // An evaluate row gets an empty EvaluateBean on first bind, with no tag and an empty
            // reason list. It is stored on the message so that choices survive recycling and are
            // read back by showEvaluate and the submit listener.
            if (message.getEvaluateBean() == null) {
                EvaluateBean evaluateBean = new EvaluateBean();
                evaluateBean.setEvaluate_tag("");
                evaluateBean.setReason_index(new ArrayList<String>());
                message.setEvaluateBean(evaluateBean);
            }
            hodler.tvEvaluate.setText(message.getMsgContent());
            // showEvaluate restores the selected rating and reasons from the bean. initClick and
            // initEvaluateClick then attach fresh listeners that write later taps back into the
            // same bean.
            showEvaluate(position, hodler);
            initClick(position, hodler);
            hodler.icon.setImageResource(R.drawable.client_icon);

            hodler.tvSubmit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit reads the bean when tapped and sends its tag, its reason list and the
                    // fixed value "1".
                    EvaluateBean evaluateBean = message.getEvaluateBean();
                    SocketManager.getInstance().sendEvaluateRequestEmit(evaluateBean.getEvaluate_tag(), evaluateBean.getReason_index(), "1");
                }
            });

            // The three rating options carry the tags "1", "2" and "3". Only "3" opens the reason
            // panel.
            initEvaluateClick(hodler.llEvaluateFirst, hodler, position, "1");
            initEvaluateClick(hodler.llEvaluateSecond, hodler, position, "2");
            initEvaluateClick(hodler.llEvaluateThird, hodler, position, "3");
        } else if (type == 10) {
            hodler.icon.setImageResource(R.drawable.client_icon);
            Message message = list.get(position);
            String result = message.getMsgContent();
            hodler.tvResult.setText(message.getMsgContent());
            // Only these three exact result texts choose an icon. Any other text gets no
            // background from this branch.
            if ("非常满意".equals(result)) {
                hodler.ivResult.setBackgroundResource(R.drawable.evaluate_first_normal);
            } else if ("满意".equals(result)) {
                hodler.ivResult.setBackgroundResource(R.drawable.evaluate_second_normal);
            } else if ("不满意".equals(result)) {
                hodler.ivResult.setBackgroundResource(R.drawable.evaluate_third_normal);
            }
        }
        return convertView;
    }

    // 设置排队人数
    private void setQueueLength(ViewHodler hodler, String queueLength) {
        // The grey span covers the count and the space after it, from index 6 to length plus 7.
        // For example, "5" colours indices 6 and 7. The count is inserted as given.
        SpannableStringBuilder elipsSb = new SpannableStringBuilder("您前面还有 " + queueLength + " 位访客正在等候服务，请耐心等待。");

        elipsSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_grey_66)), 6,
                queueLength.length() + 7, 0);
        hodler.message.setText(elipsSb);
    }

    // 发送有用或者无用消息
    private void sendIsUsefulMessage(String mid, RobotMessageBean robotMessageBean, ViewHodler hodler, String state) {

        String stateTitle;
        int imgSource;
        // State "0" sends the not-useful English title and shows the not-useful icon. Any other
        // state is treated as useful.
        if ("0".equals(state)) {
            stateTitle = robotMessageBean.getUnusefulEngTitle();
            imgSource = R.drawable.unuseful_icon;
        } else {
            stateTitle = robotMessageBean.getUsefulEngTitle();
            imgSource = R.drawable.useful_icon;
        }
        // 发送回复
        SocketManager.getInstance().sendUsefulMessageEmit(mid, robotMessageBean.getAnswerId(), stateTitle);

        // Recording the reply on the bean makes later binds of this row take the answered branch
        // in getView instead of showing the buttons again.
        robotMessageBean.setReplyContent("感谢您的反馈");
        robotMessageBean.setReplyState(state);

        // The views are switched straight away on the holder passed in, so the tap gets a response
        // without waiting for the list to rebind.
        hodler.feedbackContainer.setVisibility(View.GONE);
        hodler.feedbackAnswer.setVisibility(View.VISIBLE);
        Drawable drawable = mContext.getResources().getDrawable(imgSource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hodler.feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
    }

    // 设置头像
    private void setUserAvater(final ViewHodler hodler, Message message, int type) {
        int imgSource;
        String url = "";
        // Types 0, 5 and 7 show an agent or robot avatar. All other types show the signed-in
        // user's avatar from UserPrefs, with chat_icon as the fallback.
        if (type == 0 || type == 5 || type == 7) {

            // The uid must be non-null here because trim is called on it before any empty check.
            String uid = message.getUid().trim();
            // The agent's avatar URL is stored in preferences under the trimmed uid. If none is
            // stored, only the fallback drawable is shown. The fallback is client_icon for uids
            // starting with "kf" and robot_icon for all others.
            url = PreferencesManager.getString(uid);

            if (!TextUtils.isEmpty(uid) && "robot".equals(uid)) {
                imgSource = R.drawable.robot_icon;
            } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                imgSource = R.drawable.client_icon;
            } else {
                imgSource = R.drawable.robot_icon;
            }
        } else {
            url = UserPrefs.getInstance(mContext).getAvatarUrl();
            imgSource = R.drawable.chat_icon;
        }

        // The requested URL is stored before loading so the callbacks below can tell whether this
        // row has since been rebound to another avatar.
        hodler.iconUrl = url;
        if (!TextUtils.isEmpty(url)) {
            final int source = imgSource;
            final String loadUrl = url;
            GlideImageManager.getInstance().loadImageAsBitmap(mContext, url, new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap loadedImage,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    if (TextUtils.equals(loadUrl, hodler.iconUrl)) {
                        hodler.icon.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);

                    // The fallback drawable is shown while the load runs. This callback does not
                    // check the URL, so it always replaces whatever the row showed before.
                    hodler.icon.setImageResource(source);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    // A failed load restores the fallback only if the row still wants this URL.
                    if (TextUtils.equals(loadUrl, hodler.iconUrl)) {
                        hodler.icon.setImageResource(source);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });
        } else {
            hodler.icon.setImageResource(imgSource);
        }
    }

    /**
     * Resolves img sources for Html.fromHtml. Sources starting with http become URLDrawable
     * objects that begin with default_pic. Any other source is read as a drawable resource id, and
     * a source that is not a number falls back to default_pic.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            Drawable drawable;
            if (source.startsWith("http") || source.startsWith("https")) {
                Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.default_pic);
                drawable = new URLDrawable(mContext, defaultDrawable, source);
            } else {
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    id = R.drawable.default_pic;
                }
                drawable = mContext.getResources().getDrawable(id);
                // Local drawables are sized to emojiSize when Utils reports a height of at least
                // 1280 and a width above 720. Otherwise they get fixed 60 by 60 pixel bounds.
                if (Utils.getInstance().getHeight(mContext) >= 1280 && Utils.getInstance().getWidth(mContext) > 720) {
                    drawable.setBounds(0, 0, emojiSize, emojiSize);
                } else {
                    drawable.setBounds(0, 0, 60, 60);
                }
            }
            return drawable;
        }

    };

    /**
     * One holder exists per inflated row and is kept as the view's tag. Only the fields for that
     * row's type are ever set, so code for one type must not read another type's fields.
     */
    class ViewHodler {
        CircularImage icon;
        TextView message, time, title, oPrice, cPrice;
        RelativeLayout chatContainer;
        ImageView img, brower_record_icon;
        LinearLayout suggestContent;
        OrderGoodsView orderGoodsView;
        TextView networkError;
        /**
         * The last image and avatar URLs requested for this row. Asynchronous Glide callbacks
         * compare against them to drop results meant for an earlier message.
         */
        String imgUrl, iconUrl;

        int mType;

        TextView usefulText, unusefulText;
        RelativeLayout usefulContent, unusefulContent;
        LinearLayout questionContainer, feedbackContent;
        TextView quesiton, feedbackQuestion, feedbackAnswer;
        LinearLayout reasonContainer, unsatisyDetails;
        LinearLayout feedbackContainer;
        LinearLayout llreasonFirst, llreasonSecond, llreasonThird, llreasonForth;
        LinearLayout llEvaluateFirst, llEvaluateSecond, llEvaluateThird;

        TextView tvEvaluate, tvSubmit, tvResult;
        ImageView ivResult;
    }

    private String evaluate_tag;

    private void initEvaluateClick(LinearLayout ll, final ViewHodler hodler, final int position, final String type) {
        ll.setOnClickListener(
                new OnClickListener() {
                    // Each listener keeps its own tag, which starts empty. New listeners are
                    // created on every bind, so this value reflects only taps since the last bind,
                    // while the bean keeps the lasting choice.
                    String evaluateTag = "";

                    @Override
                    public void onClick(View view) {
                        // Tapping the selected option clears every option and disables submit.
                        // Tapping another option selects it alone and enables submit.
                        if (view.isSelected()) {
                            hodler.llEvaluateFirst.setSelected(false);
                            hodler.llEvaluateSecond.setSelected(false);
                            hodler.llEvaluateThird.setSelected(false);
                            view.setSelected(false);
                            evaluateTag = "";
                            hodler.tvSubmit.setEnabled(false);
                            hodler.unsatisyDetails.setVisibility(View.GONE);
                        } else {
                            hodler.llEvaluateFirst.setSelected(false);
                            hodler.llEvaluateSecond.setSelected(false);
                            hodler.llEvaluateThird.setSelected(false);
                            evaluateTag = type;
                            view.setSelected(true);
                            hodler.tvSubmit.setEnabled(true);
                            hodler.unsatisyDetails.setVisibility(View.VISIBLE);
                        }
                        // For option "3", the reason checkmarks are cleared and submit stays
                        // disabled until a reason is picked. Any other option hides the reason
                        // panel, which was made visible just above.
                        if ("3".equals(type)) {
                            reasonSelected(hodler);
                            hodler.tvSubmit.setEnabled(false);
                        } else {
                            hodler.unsatisyDetails.setVisibility(View.GONE);
                        }

                        // Every rating tap empties the stored reasons and saves the new tag. For
                        // example, tapping option "2" while "3" had two reasons chosen leaves tag
                        // "2" and an empty list.
                        list.get(position).getEvaluateBean().getReason_index().clear();
                        list.get(position).getEvaluateBean().setEvaluate_tag(evaluateTag);
                    }
                }
        );
    }

    /**
     * Each of the four reason rows toggles its own checkmark and adds or removes the row's tag
     * string in the bean's reason list. Submit is enabled exactly when the list is non-empty.
     */
    private void initClick(final int position, final ViewHodler holder) {
        holder.llreasonFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView) view.findViewById(R.id.iv_reason_first);
                List<String> strList = list.get(position).getEvaluateBean().getReason_index();
                // The checkmark state decides between add and remove. As long as the checkmarks
                // match the list, a reason tag is never added twice.
                if (iv.isSelected()) {
                    iv.setSelected(false);
                    strList.remove(view.getTag().toString());
                } else {
                    strList.add(view.getTag().toString());
                    iv.setSelected(true);
                }
                list.get(position).getEvaluateBean().setReason_index(strList);
                if (!Utils.getInstance().isEmpty(strList)) {
                    holder.tvSubmit.setEnabled(true);
                } else {
                    holder.tvSubmit.setEnabled(false);
                }
            }
        });
        holder.llreasonSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView) view.findViewById(R.id.iv_reason_second);
                List<String> strList = list.get(position).getEvaluateBean().getReason_index();
                if (iv.isSelected()) {
                    iv.setSelected(false);
                    strList.remove(view.getTag().toString());
                } else {
                    strList.add(view.getTag().toString());
                    iv.setSelected(true);
                }
                list.get(position).getEvaluateBean().setReason_index(strList);
                if (!Utils.getInstance().isEmpty(strList)) {
                    holder.tvSubmit.setEnabled(true);
                } else {
                    holder.tvSubmit.setEnabled(false);
                }
            }
        });
        holder.llreasonThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView) view.findViewById(R.id.iv_reason_third);
                List<String> strList = list.get(position).getEvaluateBean().getReason_index();
                if (iv.isSelected()) {
                    iv.setSelected(false);
                    strList.remove(view.getTag().toString());
                } else {
                    strList.add(view.getTag().toString());
                    iv.setSelected(true);
                }
                list.get(position).getEvaluateBean().setReason_index(strList);
                if (!Utils.getInstance().isEmpty(strList)) {
                    holder.tvSubmit.setEnabled(true);
                } else {
                    holder.tvSubmit.setEnabled(false);
                }
            }
        });
        holder.llreasonForth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView) view.findViewById(R.id.iv_reason_forth);
                List<String> strList = list.get(position).getEvaluateBean().getReason_index();
                if (iv.isSelected()) {
                    iv.setSelected(false);
                    strList.remove(view.getTag().toString());
                } else {
                    strList.add(view.getTag().toString());
                    iv.setSelected(true);
                }
                list.get(position).getEvaluateBean().setReason_index(strList);
                if (!Utils.getInstance().isEmpty(strList)) {
                    holder.tvSubmit.setEnabled(true);
                } else {
                    holder.tvSubmit.setEnabled(false);
                }
            }
        });

    }

    /**
     * Rebuilds the rating and reason selection from the bean when a recycled row is bound. Tag "3"
     * opens the reason panel, and tags "1" and "2" select their option with submit enabled.
     */
    private void showEvaluate(int position, ViewHodler hodler) {
        EvaluateBean evaluateBean = list.get(position).getEvaluateBean();
        if ("3".equals(evaluateBean.getEvaluate_tag())) {
            hodler.llEvaluateFirst.setSelected(false);
            hodler.llEvaluateSecond.setSelected(false);
            hodler.llEvaluateThird.setSelected(true);
            hodler.unsatisyDetails.setVisibility(View.VISIBLE);

            List<String> stringList = evaluateBean.getReason_index();
            if (!Utils.getInstance().isEmpty(stringList)) {
                // Reasons are restored by looking for the codes "31" to "34" in the stored list,
                // one per reason row.
                if (stringList.contains("31")) {
                    hodler.llreasonFirst.findViewById(R.id.iv_reason_first).setSelected(true);
                } else {
                    hodler.llreasonFirst.findViewById(R.id.iv_reason_first).setSelected(false);
                }
                if (stringList.contains("32")) {
                    hodler.llreasonSecond.findViewById(R.id.iv_reason_second).setSelected(true);
                } else {
                    hodler.llreasonSecond.findViewById(R.id.iv_reason_second).setSelected(false);
                }
                if (stringList.contains("33")) {
                    hodler.llreasonThird.findViewById(R.id.iv_reason_third).setSelected(true);
                } else {
                    hodler.llreasonThird.findViewById(R.id.iv_reason_third).setSelected(false);
                }
                if (stringList.contains("34")) {
                    hodler.llreasonForth.findViewById(R.id.iv_reason_forth).setSelected(true);
                } else {
                    hodler.llreasonForth.findViewById(R.id.iv_reason_forth).setSelected(false);
                }
                hodler.tvSubmit.setEnabled(true);
            } else {
                // Unsatisfied with no reasons chosen clears every checkmark and keeps submit
                // disabled.
                reasonSelected(hodler);
                hodler.tvSubmit.setEnabled(false);
            }

        } else {
            if ("2".equals(evaluateBean.getEvaluate_tag())) {
                hodler.llEvaluateFirst.setSelected(false);
                hodler.llEvaluateSecond.setSelected(true);
                hodler.llEvaluateThird.setSelected(false);
                hodler.tvSubmit.setEnabled(true);
            } else if ("1".equals(evaluateBean.getEvaluate_tag())) {
                hodler.llEvaluateFirst.setSelected(true);
                hodler.llEvaluateSecond.setSelected(false);
                hodler.llEvaluateThird.setSelected(false);
                hodler.tvSubmit.setEnabled(true);
            } else if (TextUtils.isEmpty(evaluateBean.getEvaluate_tag())) {
                hodler.llEvaluateFirst.setSelected(false);
                hodler.llEvaluateSecond.setSelected(false);
                hodler.llEvaluateThird.setSelected(false);
                hodler.tvSubmit.setEnabled(false);
            }
            // Every tag other than "3" hides the reason panel and clears its checkmarks.
            hodler.unsatisyDetails.setVisibility(View.GONE);
            reasonSelected(hodler);
        }
    }

    /**
     * Clears the checkmarks on the four reason rows. The bean's reason list is left untouched, and
     * callers clear it separately where needed.
     */
    private void reasonSelected(ViewHodler hodler) {
        hodler.llreasonFirst.findViewById(R.id.iv_reason_first).setSelected(false);
        hodler.llreasonSecond.findViewById(R.id.iv_reason_second).setSelected(false);
        hodler.llreasonThird.findViewById(R.id.iv_reason_third).setSelected(false);
        hodler.llreasonForth.findViewById(R.id.iv_reason_forth).setSelected(false);
    }

    /**
     * Looks up the resend tip on each call and shows it only when the message is flagged for
     * resend.
     */
    private void initNetworkView(View convertView, ViewHodler hodler, Message message, int type) {
        hodler.networkError = (TextView) convertView.findViewById(R.id.chat_network_tip);

        boolean isResend = message.isResend();
        if (isResend) {
            hodler.networkError.setVisibility(View.VISIBLE);
        } else {
            hodler.networkError.setVisibility(View.GONE);
        }
    }
}
