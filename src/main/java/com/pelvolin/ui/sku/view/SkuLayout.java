package com.pelvolin.ui.sku.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.ui.search.view.FlowLayout;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour (z) and size (f) choices of a goods. A value is greyed when no SKU that matches it
 * and the other chosen value has stock; it can still be chosen, so that the page can tell why it
 * cannot be bought. Tapping a chosen value again clears it.
 */
public class SkuLayout extends LinearLayout {

    /** getSelectedState: every attribute chosen, colour missing, size missing. */
    public static final int STATE_SELECTED = 0;
    public static final int STATE_NO_Z = 1;
    public static final int STATE_NO_F = 2;

    public interface OnSkuSelectChangeListener {
        void onSelectChange(JPTemaiGoodsSku sku);
    }

    public interface SkuSizeClickListener {
        void onClick(View v, JPTemaiGoodsSku sku);
    }

    public interface OnPopupWindowShowListener {
        void onPopupWindowShow(View view, int height);
    }

    private List<JPTemaiGoodsSku> skuList = new ArrayList<JPTemaiGoodsSku>();
    private final List<String> zValues = new ArrayList<String>();
    private final List<String> fValues = new ArrayList<String>();
    private String selectedZ;
    private String selectedF;
    private String zName = "颜色";
    private String fName = "尺码";
    private boolean selectable = true;

    private OnSkuSelectChangeListener selectChangeListener;
    private SkuSizeClickListener sizeClickListener;
    private OnPopupWindowShowListener popupWindowShowListener;

    private final TextView zTitle;
    private final TextView fTitle;
    private final FlowLayout zGroup;
    private final FlowLayout fGroup;

    public SkuLayout(Context context) {
        this(context, null);
    }

    public SkuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        zTitle = new TextView(context);
        zGroup = new FlowLayout(context);
        fTitle = new TextView(context);
        fGroup = new FlowLayout(context);
        addView(zTitle);
        addView(zGroup);
        addView(fTitle);
        addView(fGroup);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setAttrNames(String zName, String fName) {
        if (!TextUtils.isEmpty(zName)) {
            this.zName = zName;
        }
        if (!TextUtils.isEmpty(fName)) {
            this.fName = fName;
        }
        refresh();
    }

    /**
     * Vertical padding of the choice rows.
     */
    public void setContentPadding(int top, int bottom) {
        zGroup.setPadding(zGroup.getPaddingLeft(), top, zGroup.getPaddingRight(), bottom);
        fGroup.setPadding(fGroup.getPaddingLeft(), top, fGroup.getPaddingRight(), bottom);
    }

    public void setSkuList(List<JPTemaiGoodsSku> list) {
        skuList = list;
        zValues.clear();
        fValues.clear();
        selectedZ = null;
        selectedF = null;
        for (JPTemaiGoodsSku sku : list) {
            if (!TextUtils.isEmpty(sku.getAv_zvalue()) && !zValues.contains(sku.getAv_zvalue())) {
                zValues.add(sku.getAv_zvalue());
            }
            if (!TextUtils.isEmpty(sku.getAv_fvalue()) && !fValues.contains(sku.getAv_fvalue())) {
                fValues.add(sku.getAv_fvalue());
            }
        }
        // A single value needs no choice.
        if (zValues.size() == 1) {
            selectedZ = zValues.get(0);
        }
        if (fValues.size() == 1) {
            selectedF = fValues.get(0);
        }
        refresh();
    }

    public void setOnSkuSelectChangeListener(OnSkuSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public void setOnSizeClickListener(SkuSizeClickListener listener) {
        sizeClickListener = listener;
    }

    public void setOnPopupWindowShowListener(OnPopupWindowShowListener listener) {
        popupWindowShowListener = listener;
    }

    /**
     * Chooses the values of the SKU with this id, if the list holds it.
     */
    public void setSelectSku(String skuId) {
        for (JPTemaiGoodsSku sku : skuList) {
            if (skuId.equals(sku.getSku_id())) {
                selectedZ = TextUtils.isEmpty(sku.getAv_zvalue()) ? null : sku.getAv_zvalue();
                selectedF = TextUtils.isEmpty(sku.getAv_fvalue()) ? null : sku.getAv_fvalue();
                refresh();
                notifyChange();
                return;
            }
        }
    }

    public int getSelectedState() {
        if (!zValues.isEmpty() && selectedZ == null) {
            return STATE_NO_Z;
        }
        if (!fValues.isEmpty() && selectedF == null) {
            return STATE_NO_F;
        }
        return STATE_SELECTED;
    }

    public boolean isAllSelected() {
        return getSelectedState() == STATE_SELECTED;
    }

    /**
     * The hint for what is still to choose, or null when everything is chosen.
     */
    public String getSelectedStateString() {
        switch (getSelectedState()) {
            case STATE_NO_Z:
                return "请选择" + zName;
            case STATE_NO_F:
                return "请选择" + fName;
            default:
                return null;
        }
    }

    /**
     * The SKU of the chosen values, or null while a value is missing.
     */
    public JPTemaiGoodsSku getSelectedSku() {
        if (!isAllSelected()) {
            return null;
        }
        for (JPTemaiGoodsSku sku : skuList) {
            if (matches(sku, selectedZ, selectedF)) {
                return sku;
            }
        }
        return null;
    }

    /**
     * After a reminder was set for the SKU behind this button, its text shows the new state.
     */
    public void updateRemindButtonStatus(View v, int remindCode, String remindText) {
        if (v instanceof TextView && !TextUtils.isEmpty(remindText)) {
            ((TextView) v).setText(((TextView) v).getTag() + " " + remindText);
        }
        if (popupWindowShowListener != null) {
            popupWindowShowListener.onPopupWindowShow(v, v.getHeight());
        }
    }

    private static boolean matches(JPTemaiGoodsSku sku, String z, String f) {
        return (z == null || z.equals(sku.getAv_zvalue())) && (f == null || f.equals(sku.getAv_fvalue()));
    }

    private boolean hasStock(String z, String f) {
        for (JPTemaiGoodsSku sku : skuList) {
            if (matches(sku, z, f) && sku.getStock() > 0) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        zTitle.setText(zName);
        fTitle.setText(fName);
        zTitle.setVisibility(zValues.isEmpty() ? GONE : VISIBLE);
        zGroup.setVisibility(zValues.isEmpty() ? GONE : VISIBLE);
        fTitle.setVisibility(fValues.isEmpty() ? GONE : VISIBLE);
        fGroup.setVisibility(fValues.isEmpty() ? GONE : VISIBLE);
        fill(zGroup, zValues, true);
        fill(fGroup, fValues, false);
    }

    private void fill(ViewGroup group, List<String> values, final boolean isZ) {
        group.removeAllViews();
        for (final String value : values) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(value);
            item.setTag(value);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            boolean chosen = value.equals(isZ ? selectedZ : selectedF);
            boolean available = isZ ? hasStock(value, selectedF) : hasStock(selectedZ, value);
            item.setSelected(chosen);
            item.setBackgroundResource(chosen ? R.drawable.common_app_btn : R.drawable.common_grey_btn);
            item.setTextColor(getResources().getColor(available ? R.color.common_grey_33 : R.color.common_line));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectable) {
                        return;
                    }
                    if (isZ) {
                        selectedZ = value.equals(selectedZ) && zValues.size() > 1 ? null : value;
                    } else {
                        selectedF = value.equals(selectedF) && fValues.size() > 1 ? null : value;
                    }
                    refresh();
                    notifyChange();
                    // The size button is rebuilt by refresh, so the listener gets the new one.
                    JPTemaiGoodsSku sku = getSelectedSku();
                    if (!isZ && sizeClickListener != null && sku != null) {
                        sizeClickListener.onClick(fGroup.findViewWithTag(value), sku);
                    }
                }
            });
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = pad;
            lp.bottomMargin = pad;
            group.addView(item, lp);
        }
    }

    private void notifyChange() {
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChange(getSelectedSku());
        }
    }
}
