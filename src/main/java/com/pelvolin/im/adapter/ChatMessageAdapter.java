/*
 * Binds a list of chat messages to list-view rows, using one of nine row layouts per message.
 * getItemViewType sorts each message into a type by its command and content type. getView inflates
 * that type's layout once per recycled row, keeps the row's child views in a ViewHodler stored as
 * the row's tag, and then fills the row from the message. Avatars, pictures and HTML images load
 * asynchronously; view tags record the url a view is bound to, so a late result for a reused row
 * is dropped. Row clicks send socket events through SocketManager, launch screens in another
 * package by intent, or change a message's state in place so the next bind shows it.
 */
package com.pelvolin.im.adapter;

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
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.bean.QuestionBean;
import com.pelvolin.im.ui.chat.bean.RobotMessageBean;
import com.pelvolin.im.ui.chat.bean.SuggestionBean;
import com.pelvolin.im.ui.chat.manager.MyTagHandler;
import com.pelvolin.im.manager.SocketManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.im.ui.chat.manager.FaceConversionUtil;
import com.pelvolin.im.ui.order.view.OrderGoodsView;
import com.pelvolin.im.ui.photo.ui.DetailsImgActivity;
import com.pelvolin.im.ui.chat.manager.FloatWinService;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.im.view.CircularImage;
import com.pelvolin.im.view.ClickSpan;
import com.pelvolin.im.view.URLDrawable;

import java.util.List;

/**
 * 即时聊天组中的数据适配层
 */
public class ChatMessageAdapter extends BaseAdapter{

    /**
     * The messages shown, held by reference rather than copied, so changes the caller makes appear
     * once the adapter is notified. Click listeners also read from it at click time.
     */
    private List<Message> list;
    /**
     * Used to inflate layouts, read resources and preferences, and start activities and services.
     * It is captured by listeners and image callbacks that outlive a single bind.
     */
    private Context mContext;
	
	/**
	 * Stores both arguments as given without checks. The list must be non-null because every
	 * accessor calls it directly.
	 */
	public ChatMessageAdapter(Context mContext, List<Message> list) {
        this.list = list;
        this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted or removed ahead
		// of a row.
		return position;
	}

    /**
     * Maps a message to a row type from 0 to 8. The command is tested before the content type. A
     * system command gives 2 for text and otherwise stays at 0, while suggestion gives 7 and
     * queueLength gives 8 whatever the content type. Otherwise, rich content gives 0 when the uid
     * is "robot" or starts with "kf" and 1 for any other uid. Text gives 1, "2" gives 2, browse 3,
     * order 4, the four robot kinds 5, "6" gives 6, and an unknown type falls back to 1. For
     * example, a rich message with uid "kf12" maps to 0.
     */
    @Override
    public int getItemViewType(int position) {
        String mType = list.get(position).getMsgType();
        String cmd = list.get(position).getCmd();
        int index = 0;
        if(MessageField.Cmd.system.toString().equals(cmd)) {
            if (MessageField.MessageContentType.text.toString().equals(mType)) {
                index = 2;
            }
        } else if (MessageField.Cmd.suggestion.toString().equals(cmd)) {
            index = 7;
        } else if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
            index = 8;
        } else if(MessageField.MessageContentType.rich.toString().equals(mType)) {
            String uid = list.get(position).getUid();
            if (!TextUtils.isEmpty(uid) && "robot".equals(uid)) {
                index = 0;
            } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                index = 0;
            } else {
                index = 1;
            }
            
        } else if(MessageField.MessageContentType.text.toString().equals(mType)) {
            index = 1;
        } else if("2".equals(mType)){
            index = 2;
        }else if(MessageField.MessageContentType.browse.toString().equals(mType)) {
            index = 3;
        }else if(MessageField.MessageContentType.order.toString().equals(mType)) {
            index = 4;
        } else if (MessageField.MessageContentType.welc.toString().equals(mType)
                || MessageField.MessageContentType.interlocution.toString().equals(mType)
                || MessageField.MessageContentType.miss.toString().equals(mType)
                || MessageField.MessageContentType.dws.toString().equals(mType)) {
            index = 5;
        } else if ("6".equals(mType)) {
            index = 6;
        } else {
            index = 1;
        }
        return index;
    }

    /**
     * Must stay above the largest index getItemViewType returns, which is 8. The list view keeps
     * one recycle pool per type and needs every index to be less than this count.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Works in two phases. With no recycled row, the type's layout is inflated; types 5, 6 and 7
     * look up their views there, once. Types 0 to 4 and 8 look their views up again on every bind.
     * The branch for the type then fills the holder from the message. A recycled convertView comes
     * from the pool of the same type, so the holder in its tag has the fields that branch expects.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
        final int type = getItemViewType(position);
		if(convertView == null) {
            hodler = new ViewHodler();
            if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_message_item, null);
            } else if (type == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_message_item, null);
            } else if (type == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.system_message_item, null);
            } else if ( type == 3) { // 商品的咨询的数据
                convertView = LayoutInflater.from(mContext).inflate(R.layout.record_message_item, null); 
                // For types 3, 4 and 6 initNetworkView runs when the row is inflated and again when
                // it is reused, so the resend tip and resend target follow the bound message. Type 1
                // calls it on every bind instead.
                initNetworkView(convertView, hodler, list.get(position), type);
            } else if(type == 4) { // 订单卡片
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_message_item, null);
                initNetworkView(convertView, hodler, list.get(position), type);
            } else if (type == 5) {// 智能混合数据
                convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_mix_content_item, null);
                // Type 5 rows cache every view they need here. The bind branch below relies on
                // these fields and never calls findViewById again.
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
                hodler.unusefulContent = (RelativeLayout) convertView.findViewById(R.id.robot_mix_chat_unuseful_container);
                hodler.feedbackAnswer = (TextView) convertView.findViewById(R.id.robot_mix_chat_feedback_answer);
            } else if (type == 6) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.message_img, null);
                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
                hodler.img = (ImageView) convertView.findViewById(R.id.message_img);
                hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
                initNetworkView(convertView, hodler, list.get(position), type);
            } else if (type == 7) {// 用户建议数据
                convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_suggest_item, null);
                hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
                hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
                hodler.suggestContent = (LinearLayout) convertView.findViewById(R.id.chat_content_container);
                hodler.chatContainer = (RelativeLayout) convertView.findViewById(R.id.chart_container);
            } else if (type == 8) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.queue_message_item, null);
            }
            // Records the type the row was built for, alongside the views cached for that layout.
            hodler.mType = type;
			// The holder travels with the view as its tag, and a recycled convertView hands it
			// back in the else branch.
			convertView.setTag(hodler);
		}  else {
			hodler = (ViewHodler) convertView.getTag();
			if (type == 3 || type == 4 || type == 6) {
			    initNetworkView(convertView, hodler, list.get(position), type);
			}
		}
        
        
		if(type == 0 || type == 1) {
            // Types 0 and 1 repeat these lookups on every bind, recycled or not. The holder mainly
            // carries the views into the helper methods below.
            hodler.chatContainer = (RelativeLayout) convertView.findViewById(R.id.chart_container);
            hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
	        hodler.message = (TextView) convertView.findViewById(R.id.chat_content);
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
            // Only user rows of type 1 get the resend tip. Robot and agent rows of type 0 skip
            // initNetworkView.
            if (type == 1) {
                initNetworkView(convertView, hodler, list.get(position), 1);
            }
            setUserAvater(hodler, list.get(position), type);
            Message message = list.get(position);
            
            String mType = message.getMsgType();
            String cmd = message.getCmd();
            
            
            // Plain text becomes a span string whose emoticons are drawn at the chat_emotion_size
            // dimension. Every other content type is treated as HTML.
            if(MessageField.MessageContentType.text.toString().equals(mType)){
                int chatEmotion = (int) mContext.getResources().getDimension(R.dimen.chat_emotion_size);
                SpannableString sb = FaceConversionUtil.getInstace().getExpressionString(mContext, list.get(position).getMsgContent(), chatEmotion);
                hodler.message.setText(sb);
            } else {
                // The filtered text is read back from the shared FaceConversionUtil instance, not
                // returned. These two calls must stay adjacent, because another filterText call
                // between them would change what getAFilterText returns.
                FaceConversionUtil.getInstace().filterText(mContext, list.get(position).getMsgContent());
                String filterText = FaceConversionUtil.getInstace().getAFilterText();
                // Html.fromHtml hands img tags to imgGetter and tags it doesn't handle itself to
                // MyTagHandler.
                hodler.message.setText(Html.fromHtml(filterText, imgGetter, new MyTagHandler(mContext)));
                hodler.message.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Runs for both branches, so links in plain-text rows are clickable too.
            hodler.message.setMovementMethod(LinkMovementMethod.getInstance());

	        // The time line shows only when the message has a time and is flagged to show it. In
	        // that case the time must be a numeric string, because Long.parseLong throws on
	        // anything else.
	        if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
	            hodler.time.setVisibility(View.VISIBLE);
	        } else {
	            hodler.time.setVisibility(View.GONE);
	        }
		}else if(type == 2) {
            hodler.message = (TextView) convertView.findViewById(R.id.chat_content);
            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
            Message message = list.get(position);
            String mType = message.getMsgType();
			
			// System notices show text content as it is. Other content goes through Html.fromHtml
			// without the image getter and tag handler used for chat rows.
			if(MessageField.MessageContentType.text.toString().equals(mType)){
				hodler.message.setText(list.get(position).getMsgContent());
			} else {
                hodler.message.setText(Html.fromHtml(message.getMsgContent()));
            }

            if(!TextUtils.isEmpty(message.getTime()) &&  message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }
		}else if(type == 3) {
		    // Browse rows look their views up on each bind, like types 0 and 1.
		    hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
			hodler.chatContainer = (RelativeLayout) convertView.findViewById(R.id.chart_container);
			hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
			hodler.title = (TextView) convertView.findViewById(R.id.brower_record_title);
			hodler.oPrice = (TextView) convertView.findViewById(R.id.brower_record_oprice);
			hodler.cPrice = (TextView) convertView.findViewById(R.id.brower_record_cprice);
			hodler.brower_record_icon = (ImageView) convertView.findViewById(R.id.brower_record_icon);
			
			Message message = list.get(position);
			setUserAvater(hodler, message, type);

	        if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }
			
			// Read from the message on each bind. The click listener below captures this bean, and
			// each bind replaces the listener, so a reused row opens the goods it shows now.
			final IMGoodsBean  goodsBean = message.getRecordBean();

			hodler.title.setText(goodsBean.getTitleStr());
			hodler.oPrice.setText(goodsBean.getOpriceStr());
			hodler.cPrice.setText(goodsBean.getCpriceStr());

			// Draws oPrice with the strike-through flag. The flags are set on every bind because
			// the view is reused.
			hodler.oPrice.getPaint().setAntiAlias(true);
			hodler.oPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			GlideImageManager.getInstance().displayImage(mContext, list.get(position).getRecordBean().getPic_url(), GlideImageManager.LOAD_DEFAULT, hodler.brower_record_icon);
			// Opens the goods in the package stored in ConfigPrefs, passing the goods id as
			// "content". Nothing happens when the goods id or package is empty, or when the goods
			// url contains neither "type=3" nor "type=22"; "type=3" is tested first.
			// FLAG_ACTIVITY_NEW_TASK is set because mContext need not be an activity. After
			// launch, FloatWinService is started unless isShowPhone is true. Any exception is
			// printed and the click ends quietly.
			hodler.chatContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if(!TextUtils.isEmpty(goodsBean.getGoods_id())) {
                            String packageName = ConfigPrefs.getInstance(mContext).getAppPackage();
                            String goodUrl = goodsBean.getGoods_url();
                            if (!TextUtils.isEmpty(packageName)) {
                                Intent intent = new Intent();
                                intent.setPackage(packageName);
                                
                                if (!TextUtils.isEmpty(goodUrl) && goodUrl.contains("type=3")) {
                                    intent.setClassName(packageName, "com.pelvolin.ui.JPTbInfoActivity");
                                } else if(!TextUtils.isEmpty(goodUrl) && goodUrl.contains("type=22")){
                                    intent.setClassName(packageName, "com.pelvolin.sell.JPTemaiDetailActivity");
                                } else {
                                    return;
                                }
                                intent.putExtra("content", goodsBean.getGoods_id());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                if (mContext != null && !ConfigPrefs.getInstance(mContext).isShowPhone()) {
                                    Intent in = new Intent(mContext, FloatWinService.class);
                                    mContext.startService(in);
                                }
                            }
						}
					} catch(Exception e) {
					    e.printStackTrace();
					}
				}
			});
		} else if(type == 4) { // 订单Item的创建
		    hodler.time = (TextView) convertView.findViewById(R.id.chat_time);
			hodler.icon = (CircularImage) convertView.findViewById(R.id.chat_icon);
			hodler.orderGoodsView = (OrderGoodsView) convertView.findViewById(R.id.order_item);
			// The value dip2px gives for 6 is reused as padding for the order card, for its main
			// layout (with no right padding), and as the goods image's right margin.
			int padding = Utils.getInstance().dip2px(mContext, 6);
			hodler.orderGoodsView.setPadding(padding, padding, padding, padding);
			RelativeLayout order_item_mainlayout = (RelativeLayout) convertView.findViewById(R.id.order_item_mainlayout);
			order_item_mainlayout.setPadding(padding, padding, 0, padding);
			// These adjustments, and the hidden order_space, are reapplied on each bind because
			// the same OrderGoodsView layout is reused.
			convertView.findViewById(R.id.order_space).setVisibility(View.GONE);
			ImageView order_list_goods_img = (ImageView) convertView.findViewById(R.id.order_list_goods_img);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) order_list_goods_img.getLayoutParams();
			params.rightMargin = padding;
			
			Message message = list.get(position);
			
			
			setUserAvater(hodler, message, type);

            if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
                hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
            } else {
                hodler.time.setVisibility(View.GONE);
            }
			
			// Passes true as the third argument to setData, together with the order's goods bean
			// and the context.
			hodler.orderGoodsView.setData(message.getSellGoodsBean(), mContext, true);
			
			// Reads the message through list.get(position) when clicked, not when bound, so it
			// follows whatever sits at that position at click time. With a non-empty order number,
			// it opens the order detail screen with push_noti 0 and the number as "content".
			// Package, flag and float-service handling match the goods card.
			hodler.orderGoodsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                        if(!TextUtils.isEmpty(list.get(position).getSellGoodsBean().getOrder_no())) {
                            try {
                                String packageName = ConfigPrefs.getInstance(mContext).getAppPackage();
                                if (!TextUtils.isEmpty(packageName)) {
                                    Intent intent = new Intent();
                                    intent.setClassName(packageName, "com.pelvolin.sell.order.gui.OrderDetailActivity");
                                    intent.setPackage(packageName);
                                    intent.putExtra("push_noti", 0);
                                    intent.putExtra("content", list.get(position).getSellGoodsBean().getOrder_no());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                    if (mContext != null && !ConfigPrefs.getInstance(mContext).isShowPhone()) {
                                        Intent in = new Intent(mContext, FloatWinService.class);
                                        mContext.startService(in);
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
				}
			});
		} else if(type == 5) { // 智能混合数据
		    Message message = list.get(position);
		    
		    if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
	            hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
	        } else {
	            hodler.time.setVisibility(View.GONE);
	        }
		    
		    setUserAvater(hodler, message, type);
		    
		    // mid and robotMessageBean are captured by the feedback listeners further down.
		    String mid = message.getMid();
            final RobotMessageBean robotMessageBean = message.getRobotMessageBean();
            
            // With no robot bean, none of the content, question or feedback views are touched on
            // this bind.
            if (robotMessageBean != null) {
		        FaceConversionUtil.getInstace().filterText(mContext, robotMessageBean.getContent());
                String filterText = FaceConversionUtil.getInstace().getAFilterText();
                hodler.message.setText(Html.fromHtml(filterText, imgGetter, new MyTagHandler(mContext)));
                hodler.message.setMovementMethod(LinkMovementMethod.getInstance());
                // Both question views start hidden and are shown again only when a question list
                // exists.
                hodler.questionContainer.setVisibility(View.GONE);
                hodler.quesiton.setVisibility(View.GONE);
                
                final List<QuestionBean> questionBeanList = robotMessageBean.getQuestionList();
                if (questionBeanList != null) {
                    // Cleared first because a recycled row still holds the previous message's
                    // entries. Entries are numbered from 1, so the third reads "3." followed by
                    // its description. Tapping one sends that question's id and description
                    // through SocketManager.
                    hodler.questionContainer.removeAllViews();
                    hodler.questionContainer.setVisibility(View.VISIBLE);
                    hodler.quesiton.setVisibility(View.VISIBLE);
                    hodler.quesiton.setText(robotMessageBean.getTitle());
                    for (int i = 0; i < questionBeanList.size(); i++) {
                        TextView questionView = new TextView(mContext);
                        final QuestionBean bean = questionBeanList.get(i);
                        questionView.setText((i +1) + "." + bean.getDesc());
                        questionView.setTextSize(14);
                        questionView.setPadding(0, 10, 0, 10);
                        questionView.setTextColor(mContext.getResources().getColor(R.color.blue_color));
                        questionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SocketManager.getInstance().sendQuestionIdEmit(bean.getId(), bean.getDesc());
                            }
                        });
                        hodler.questionContainer.addView(questionView);
                    }
                } else {
                    hodler.quesiton.setVisibility(View.GONE);
                    hodler.questionContainer.setVisibility(View.GONE);
                }
                
                // Feedback only appears when the bean has an is-useful title. Non-empty reply
                // content means feedback was already given, so the answer view replaces the
                // buttons, with its icon chosen by reply state "0" or "1". Any other state leaves
                // the icon from the previous bind. Without reply content, the question and both
                // buttons show.
                if (!TextUtils.isEmpty(robotMessageBean.getIsUsefulTitle())) { // 有无用标签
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
                    
                    // Each button label falls back to a fixed default when the bean gives none.
                    if(!TextUtils.isEmpty(robotMessageBean.getUsefulTitle())) {
                        hodler.usefulText.setText(robotMessageBean.getUsefulTitle());
                    } else {
                        hodler.usefulText.setText("有用");
                    }
                    
                    if(!TextUtils.isEmpty(robotMessageBean.getUnuserfultitle())) {
                        hodler.unusefulText.setText(robotMessageBean.getUnuserfultitle());
                    } else {
                        hodler.unusefulText.setText("没有用");
                    }
                    // The holder is copied to a final so the click listeners can use it.
                    final ViewHodler hodler1 = hodler;
                    // Both buttons go through sendIsUsefulMessage, the useful one with state "1"
                    // and the other with "0".
                    hodler.usefulContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendIsUsefulMessage(mid, robotMessageBean, hodler1, "1");
                        }
                    });

                    hodler.unusefulContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendIsUsefulMessage(mid, robotMessageBean, hodler1, "0");
                        }
                    });
                } else {
                    hodler.feedbackContainer.setVisibility(View.GONE);
                    hodler.feedbackAnswer.setVisibility(View.GONE);
                }
            }
		} else if (type == 6) { // 用户发送的图片数据
            Message message = list.get(position);
		    if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()) {
		        hodler.time.setVisibility(View.VISIBLE);
                hodler.time.setText(Utils.getInstance().paserTime(Long.parseLong(list.get(position).getTime())));
		    } else {
		        hodler.time.setVisibility(View.GONE);
		    }
		    
		    setUserAvater(hodler, message, type);
		    
		    // The same value serves as a file path for reading the bounds, as the url Glide loads,
		    // and as the argument for the detail screen.
		    final String url = message.getPhotoStr();
		    
            int width = 0;
            int height = 0;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image's width and height into opt, without
            // decoding the pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, opt);
            height = opt.outHeight;
            width = opt.outWidth;
            
            // Call the landscape cap L (dip2px of 126) and the portrait cap P (dip2px of 125). A
            // landscape image has its width capped at L, then its height set to L if it is at
            // least the capped width. With L = 252, 1000×500 becomes 252×252, while 200×100 stays
            // 200×100. Portrait is the mirror case: with P = 250, 300×900 becomes 250×250. Square
            // images keep their decoded size.
            if (width > height) {
                if (width >= Utils.getInstance().dip2px(mContext, 126)) {
                    width = Utils.getInstance().dip2px(mContext, 126);
                }
                if (height >= width) {
                    height = Utils.getInstance().dip2px(mContext, 126);
                }
            } else if (width < height) {
                if (height >= Utils.getInstance().dip2px(mContext, 125)) {
                    height = Utils.getInstance().dip2px(mContext, 125);
                }
                if (width >= height) {
                    width = Utils.getInstance().dip2px(mContext, 125);
                }
            }
            
            final ViewHodler hodler1 = hodler;
            // The bitmap is requested at the clamped width and height. The result is set only if
            // the holder's image view is still bound to this url.
            hodler.img.setTag(R.id.message_img, url);
            GlideImageManager.getInstance().loadImageAsBitmap(mContext, url,new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (TextUtils.equals(url, (String) hodler1.img.getTag(R.id.message_img))) {
                        hodler1.img.setImageBitmap(bitmap);
                    }
                }
            });
            
            // Opens the detail screen with the same path that was loaded into the row.
            hodler.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailsImgActivity.startDetailsImgAct(mContext, url);
                }
            });
        } else if (type == 7) { // 用户建议数据
            Message message = list.get(position);
            // The row starts hidden and is shown only when a suggestion list exists. An empty
            // non-null list shows the container with no entries. The removeAllViews call below
            // clears entries left from a recycled row.
            hodler.time.setVisibility(View.GONE); 
            hodler.chatContainer.setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);
		    setUserAvater(hodler, message, type);
            final List<SuggestionBean> suggestionBeanList = message.getSuggestionBeanList();
            if (suggestionBeanList != null) {
                hodler.suggestContent.removeAllViews();
                hodler.chatContainer.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.VISIBLE);
                for (int i = 0; i < suggestionBeanList.size(); i++) {
                    TextView questionView = new TextView(mContext);
                    final SuggestionBean bean = suggestionBeanList.get(i);
                    questionView.setText((i +1) + "." + bean.getContent());
                    questionView.setTextSize(14);
                    questionView.setPadding(0, 10, 0, 10);
                    questionView.setTextColor(mContext.getResources().getColor(R.color.blue_color));
                    questionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Suggestions reuse the question event, sending the suggestion's id
                            // and content.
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
            final Message message = list.get(position);
            final String queueLength = message.getMsgContent();
            
            // A message already marked as queued shows the waiting sentence. Otherwise it shows
            // the prompt whose last words can be tapped to ask again.
            if (message.isQueue()) {
                setQueueLength(hodler, queueLength);
            } else {
                // The count starts at index 6, after the six-character lead-in. The grey span ends
                // at length+7, so it covers the count and the space after it. For queueLength
                // "12", indexes 6 to 8 are grey.
                SpannableStringBuilder builder = new SpannableStringBuilder("您前面还有 " + queueLength + " 位访客正在等候\n是否继续请求人工服务？继续请求");
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_grey_66)), 6, queueLength.length()+7, 0);
                final ViewHodler hodler1 = hodler;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping sends the request, marks the message as queued, and swaps this
                    // holder's text to the waiting sentence without a rebind. Later binds of the
                    // message then take the setQueueLength path.
                    SocketManager.getInstance().sendRequestCSAEmit();
                    message.setQueue(true);
                    SpannableStringBuilder sb = new SpannableStringBuilder("您前面还有 " + queueLength + " 位访客正在等候服务，请耐心等待。");
                    sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_grey_66)), 6, queueLength.length()+7, 0);
                    hodler1.message.setText(sb);
                }
            };
                // The click span covers the last four characters of the prompt. LinkMovementMethod
                // must be set for the span to receive taps.
                ClickSpan span = new ClickSpan(mContext, onClickListener);
                builder.setSpan(span, builder.toString().length()-4, builder.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        hodler.message.setText(builder);
                hodler.message.setMovementMethod(LinkMovementMethod.getInstance());
                
            }
            hodler.message.setGravity(Gravity.CENTER);
        } 
		
		return convertView;
	}
	
    /**
     * Writes the waiting sentence with the count greyed, using the same range rule as the prompt.
     * For queueLength "5", indexes 6 and 7 are grey.
     */
    private void setQueueLength(ViewHodler hodler, String queueLength) {
        SpannableStringBuilder builder = new SpannableStringBuilder("您前面还有 " + queueLength + " 位访客正在等候服务，请耐心等待。");
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_grey_66)), 6, queueLength.length()+7, 0);
        hodler.message.setText(builder);
    }

    /**
     * A state of "0" sends the title from getUnusefulEngTitle, and any other state sends the one
     * from getUsefulEngTitle. Both go with mid and the answer id. The reply content and state are
     * written back into the bean so the next bind shows the answer instead of the buttons. The
     * holder is also updated directly so the change appears at once.
     */
    private void sendIsUsefulMessage(String mid, RobotMessageBean robotMessageBean, ViewHodler hodler, String state) {
        String stateTitle = null;
        int resId = 0;
        if ("0".equals(state)) {
            stateTitle = robotMessageBean.getUnusefulEngTitle();
            resId = R.drawable.unuseful_icon;
        } else {
            stateTitle = robotMessageBean.getUsefulEngTitle();
            resId = R.drawable.useful_icon;
        }

        SocketManager.getInstance().sendUsefulMessageEmit(mid, robotMessageBean.getAnswerId(), stateTitle);
        robotMessageBean.setReplyContent("感谢您的反馈");
        robotMessageBean.setReplyState(state);

        hodler.feedbackContainer.setVisibility(View.GONE);
        hodler.feedbackAnswer.setVisibility(View.VISIBLE);

        Drawable drawable = mContext.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hodler.feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Types 0, 5 and 7 show the other party. The avatar url is looked up in PreferencesManager
     * under the trimmed uid, and the fallback icon is client_icon for uids starting with "kf" and
     * robot_icon for all others. Every other type shows the user's own avatar from UserPrefs, with
     * chat_icon as fallback. The url is tagged on the view before loading so callbacks can ignore
     * results for a row rebound elsewhere. An empty url skips loading and shows the fallback at
     * once.
     */
    private void setUserAvater(final ViewHodler hodler, final Message message, final int type) {
        String avaterUrl = null;
        int icon = 0;
        if (type == 0 || type == 5 || type == 7) {
            String uid = message.getUid().trim(); // robot
            avaterUrl = PreferencesManager.getString(uid);
            if(!TextUtils.isEmpty(uid) && "robot".equals(uid)) {
                icon = R.drawable.robot_icon;
            } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                icon = R.drawable.client_icon;
            } else {
                icon = R.drawable.robot_icon;
            }
        } else { // 自己用户头像的显示
            avaterUrl = UserPrefs.getInstance(mContext).getAvatarUrl();
            icon = R.drawable.chat_icon;
        }

        hodler.icon.setTag(R.id.chat_icon, avaterUrl);
        if (!TextUtils.isEmpty(avaterUrl)) {
            final int i = icon;
            final String url = avaterUrl;
            GlideImageManager.getInstance().loadImageAsBitmap(mContext, avaterUrl,new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (TextUtils.equals(url, (String) hodler.icon.getTag(R.id.chat_icon))) {
                        hodler.icon.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    hodler.icon.setImageResource(i);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (TextUtils.equals(url, (String) hodler.icon.getTag(R.id.chat_icon))) {
                        hodler.icon.setImageResource(i);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });
        } else {
            hodler.icon.setImageResource(icon);
        }
    }
	
	/**
	 * 网络错误信息的显示,如果网络有问题
	 * @param type
	 */
    private void initNetworkView(View convertView, ViewHodler hodler, Message message, final int type) {
        // Colours characters 5 to 8 of im_netwrok_tip blue; setSpan's end index of 9 is exclusive.
        // The string must be at least nine characters long or setSpan throws. The tip is visible
        // only while the message is marked for resend. Tapping it resends this message with the
        // row type. The listener captures the message, which is why callers re-run this method
        // when a row is rebound.
        hodler.networkError = (TextView) convertView.findViewById(R.id.chat_network_tip);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mContext.getResources().getString(R.string.im_netwrok_tip));
        stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_color)), 5, 9, 0);
        hodler.networkError.setText(stringBuilder);
        
        boolean isResend = message.isResend();
        if(isResend) {
            hodler.networkError.setVisibility(View.VISIBLE);
        } else {
            hodler.networkError.setVisibility(View.GONE);
        }
        
        hodler.networkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SocketManager.getInstance().sendResendMessage(message, type);
            }
        });
    }
	
	/**
	 * Caches a row's child views. Each type fills only the fields its layout has and the rest stay
	 * null, so a bind branch may use only fields that its own type sets.
	 */
	class ViewHodler {
	    RelativeLayout chatContainer;
		CircularImage icon;
		TextView message;
		ImageView img;
		TextView time;
		TextView title;
		TextView oPrice;
		TextView cPrice;
		OrderGoodsView orderGoodsView;
		ImageView brower_record_icon;
		int mType;
		
		TextView networkError;
		
		// 机器人混合标签
		TextView quesiton;
		LinearLayout questionContainer;
		LinearLayout feedbackContainer;
		LinearLayout feedbackContent;
		TextView feedbackQuestion;
		RelativeLayout usefulContent;
        TextView usefulText;
		TextView unusefulText;
		RelativeLayout unusefulContent;
		TextView feedbackAnswer;

		// 建议容器
		LinearLayout suggestContent;
	}
	
    /**
     * Used by Html.fromHtml for each img tag. An http source becomes a URLDrawable built from
     * default_pic and the source. A numeric source is loaded as a resource and sized 90×90 when
     * Utils reports a height of at least 1280 and a width above 720, and 60×60 otherwise. For
     * example, 1080×1920 gets 90, while 720×1280 gets 60 because the width isn't above 720.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {  

        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = null; 
            // Any source starting with "https" also matches "http". Everything else is taken as a
            // numeric drawable resource id, and a non-numeric source gets no drawable.
            if (source.startsWith("http") || source.startsWith("https")) {
                Drawable default_pic_drawable = mContext.getResources().getDrawable(R.drawable.default_pic);
                drawable = new URLDrawable(mContext, default_pic_drawable, source);
            } else {
                int icon;
                try {
                    icon = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }

                drawable = mContext.getResources().getDrawable(icon);
                if (Utils.getInstance().getHeight(mContext) >= 1280 && Utils.getInstance().getWidth(mContext) > 720) {
                    drawable.setBounds(0, 0, 90, 90);
                } else {
                    drawable.setBounds(0, 0, 60, 60);
                }
            }
            return drawable;  
        }   
    };
}
