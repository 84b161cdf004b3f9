package com.pelvolin.im.ui.chat.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.bean.EmotionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's faces. Each line of the asset emoji.txt names a face drawable and the text that
 * stands for it in a message ("emoji_smile,[微笑]"). Text faces are shown as images in the input,
 * in plain text messages (spans) and in rich messages (img tags whose source is the drawable id,
 * which the message adapter's image getter reads).
 */
public class FaceConversionUtil {

    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** Faces on one page of the panel; the last cell of each page is the delete key. */
    private static final int PAGE_SIZE = 20;

    private static FaceConversionUtil instance;

    /** The panel's pages, each PAGE_SIZE faces and the delete key. */
    public List<List<EmotionBean>> emojiLists = new ArrayList<List<EmotionBean>>();

    /** Face text to drawable id. */
    private Map<String, Integer> faces = new LinkedHashMap<String, Integer>();

    private String filterText = "";

    public static FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /**
     * Reads the lines of emoji.txt; lines whose drawable is missing are left out.
     */
    public void ParseData(List<String> data, Context context) {
        faces.clear();
        emojiLists.clear();
        List<EmotionBean> all = new ArrayList<EmotionBean>();
        for (String line : data) {
            String[] parts = line.trim().split(",", 2);
            if (parts.length < 2) {
                continue;
            }
            int id = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
            if (id != 0) {
                faces.put(parts[1], id);
                all.add(new EmotionBean(id, parts[1]));
            }
        }
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            List<EmotionBean> page = new ArrayList<EmotionBean>(all.subList(start, Math.min(start + PAGE_SIZE, all.size())));
            page.add(new EmotionBean(R.drawable.emotion_del_normal, ""));
            emojiLists.add(page);
        }
    }

    /**
     * The face text with its image over it, for the input field.
     */
    public SpannableString addFace(Context context, int id, String character) {
        int size = (int) context.getResources().getDimension(R.dimen.chat_emotion_size);
        SpannableString span = new SpannableString(character);
        span.setSpan(imageSpan(context, id, size), 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The text with each face text shown as its image, size pixels square.
     */
    public SpannableString getExpressionString(Context context, String text, int size) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher matcher = FACE.matcher(span);
        while (matcher.find()) {
            Integer id = faces.get(matcher.group());
            if (id != null) {
                span.setSpan(imageSpan(context, id, size), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Turns the face texts of a rich message into img tags and its line breaks into br tags; the
     * result is read with getAFilterText.
     */
    public void filterText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            filterText = "";
            return;
        }
        StringBuffer buffer = new StringBuffer();
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            Integer id = faces.get(matcher.group());
            String replacement = id != null ? "<img src=\"" + id + "\"/>" : matcher.group();
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(buffer);
        filterText = buffer.toString().replace("\n", "<br/>");
    }

    public String getAFilterText() {
        return filterText;
    }

    /**
     * Paragraph tags of a system message become line breaks, so that the notice shows without
     * the blank lines of paragraphs.
     */
    public String filterTag(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text.replace("<p>", "").replace("</p>", "<br/>").trim();
        while (result.endsWith("<br/>")) {
            result = result.substring(0, result.length() - "<br/>".length()).trim();
        }
        return result;
    }

    private ImageSpan imageSpan(Context context, int id, int size) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }
}
