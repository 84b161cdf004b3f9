/*
 * Styles TextViews with spans, caching the SpannableStringBuilder in the view's default tag and
 * its spans under keyed tags so later calls reuse them. setTitle colors a keyword and its
 * separator. setPrice shows a current price beside a smaller, grey, struck-through original price,
 * or hides the view. One view should not go through both methods, as their cached span types
 * differ.
 */
package com.pelvolin.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class TextStyleUtil {
	/**
	 * 设置关键字颜色
	 */
	public static void setTitle(TextView tv, int keyColor, String keyword, String msg) {
		if (tv == null)
			return;
		SpannableStringBuilder style = null;
		if (!TextUtils.isEmpty(keyword)) {
			int length = keyword.length();
			// Text is keyword, " | ", msg; a null msg appends "null".
			StringBuffer ssb = new StringBuffer(keyword).append(" | ").append(msg);
			ForegroundColorSpan fSpan0 = null;
			ForegroundColorSpan fSpan1 = null;
			if (null == tv.getTag()){
				style = new SpannableStringBuilder(ssb);
				fSpan0 = new ForegroundColorSpan(keyColor);
				fSpan1 = new ForegroundColorSpan(Color.parseColor("#cccccc"));
				tv.setTag(style);
				tv.setTag(R.id.tag_span_0, fSpan0);
				tv.setTag(R.id.tag_span_1, fSpan1);
			}else{
				style = (SpannableStringBuilder) tv.getTag();
				fSpan0 = (ForegroundColorSpan) tv.getTag(R.id.tag_span_0);
				fSpan1 = (ForegroundColorSpan) tv.getTag(R.id.tag_span_1);
				// Old spans are cleared so none from the previous text remain.
				style.replace(0, style.length(), ssb);
				style.clearSpans();
				// Span colors are fixed, so a new span is made for a new color; it is not written
				// back to the tag.
				if (fSpan0.getForegroundColor() != keyColor)
					fSpan0 = new ForegroundColorSpan(keyColor);
			}
			// For keyword "ab", the text is "ab | x": the key color covers "ab " (0 to 3), and
			// grey covers "| " (3 to 5).
			style.setSpan(fSpan0, 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(fSpan1, length + 1, length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			if (null == tv.getTag()){
				style = new SpannableStringBuilder(msg);
			}else{
				style = (SpannableStringBuilder) tv.getTag();
				style.replace(0, style.length(), msg);
			}
		}
		tv.setText(style);
	}
	/**
	 * 设置带删除线产品的价格 
	 */
	public static void setPrice(boolean flag,TextView price, String curPrice, String oriPrice){
		if(price == null)
			return;
		
		// Null prices become empty so lengths and appends work.
		if(curPrice == null)
			curPrice = "";
		if(oriPrice == null)
			oriPrice = "";
		SpannableStringBuilder builder = null;
		if(flag){
			price.setVisibility(View.VISIBLE);
			// curPrice "9.9" and oriPrice "19.9" give "9.9 19.9", with start 4 and end 8, so only
			// the original price is styled.
			int start = curPrice.length()+1;
			int end = start + oriPrice.length();
			StringBuffer ssb = new StringBuffer(curPrice).append(" ").append(oriPrice);
			AbsoluteSizeSpan keySpan = null;
			ForegroundColorSpan fSpan = null;
			StrikethroughSpan sfSpan = null;
			if (null == price.getTag()){
				builder = new SpannableStringBuilder(ssb);
				// true makes the size 11 dp rather than pixels.
				keySpan = new AbsoluteSizeSpan(11, true);
				fSpan = new ForegroundColorSpan(Color.parseColor("#b2b2b2"));
				sfSpan = new StrikethroughSpan();
				price.setTag(builder);
				price.setTag(R.id.tag_span_0, keySpan);
				price.setTag(R.id.tag_span_1, fSpan);
				price.setTag(R.id.tag_span_2, sfSpan);
			}else{
				builder = (SpannableStringBuilder) price.getTag();
				keySpan = (AbsoluteSizeSpan) price.getTag(R.id.tag_span_0);
				fSpan = (ForegroundColorSpan) price.getTag(R.id.tag_span_1);
				sfSpan = (StrikethroughSpan) price.getTag(R.id.tag_span_2);
				builder.replace(0, builder.length(), ssb);
				builder.clearSpans();
			}
			builder.setSpan(keySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(fSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(sfSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			price.setText(builder);
		}else{
			// Hides the view, leaving its text and tags as they were.
			price.setVisibility(View.GONE);
		}
	}
	
}
