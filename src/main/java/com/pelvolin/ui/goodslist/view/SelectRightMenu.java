package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The filter drawer of a result list: categories, brands and filters to tick, reset and
 * confirm. Closing it without confirming restores the last confirmed choice.
 */
public class SelectRightMenu extends LinearLayout {

    public interface BaseParamsProvider {
        Map<String, String> getBaseParams();

        boolean isCanRequestFilterAggs();
    }

    public interface SureClickListener {
        void onSureClick(int[] typeStatus, List<String> categoryId, String filterId, List<String> filterLst);
    }

    private BaseParamsProvider baseParamsProvider;
    private SureClickListener sureClickListener;

    private final List<String> categoryIds = new ArrayList<String>();
    private final List<String> brandIds = new ArrayList<String>();
    private final List<String> filterIds = new ArrayList<String>();
    private final Set<String> allFilterIds = new HashSet<String>();
    private List<String> savedCategoryIds = new ArrayList<String>();
    private List<String> savedBrandIds = new ArrayList<String>();
    private List<String> savedFilterIds = new ArrayList<String>();

    private boolean showCategory = true;
    private List<SelectCategoryBean> categories = new ArrayList<SelectCategoryBean>();
    private List<CategoryValueListBean> brands = new ArrayList<CategoryValueListBean>();
    private List<FilterInfoBean> filters = new ArrayList<FilterInfoBean>();
    private final LinearLayout sections;

    public SelectRightMenu(Context context) {
        this(context, null);
    }

    public SelectRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        ScrollView scroll = new ScrollView(context);
        sections = new LinearLayout(context);
        sections.setOrientation(VERTICAL);
        scroll.addView(sections);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        TextView reset = button("重置");
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryIds.clear();
                brandIds.clear();
                filterIds.clear();
                build();
            }
        });
        TextView sure = button("确定");
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                if (sureClickListener != null) {
                    sureClickListener.onSureClick(new int[2], new ArrayList<String>(categoryIds), getFilterId(),
                            new ArrayList<String>(brandIds));
                }
            }
        });
        buttons.addView(reset, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setBaseParamsInterface(BaseParamsProvider provider) {
        baseParamsProvider = provider;
    }

    public void setOnSureClickListener(SureClickListener listener) {
        sureClickListener = listener;
    }

    public void setMenuData(List<SelectCategoryBean> categoryList, List<CategoryValueListBean> brandList, List<FilterInfoBean> filterList) {
        categories = categoryList == null ? new ArrayList<SelectCategoryBean>() : categoryList;
        brands = brandList == null ? new ArrayList<CategoryValueListBean>() : brandList;
        filters = filterList == null ? new ArrayList<FilterInfoBean>() : filterList;
        allFilterIds.clear();
        for (FilterInfoBean filter : filters) {
            allFilterIds.add(filter.id);
        }
        build();
    }

    /**
     * "1" shows the category section.
     */
    public void setIsShowCategory(String isShowCategory) {
        showCategory = "1".equals(isShowCategory);
        build();
    }

    /**
     * The category the quick bar chose replaces the ticked ones.
     */
    public void setCateId(String cateId) {
        categoryIds.clear();
        if (!TextUtils.isEmpty(cateId)) {
            categoryIds.add(cateId);
        }
        save();
        build();
    }

    /**
     * A quick filter switched on or off in the bar over the list, if this menu has it.
     */
    public void updateQuickFilter(String filterId, boolean add) {
        if (!allFilterIds.contains(filterId)) {
            return;
        }
        filterIds.remove(filterId);
        if (add) {
            filterIds.add(filterId);
        }
        save();
        build();
    }

    public boolean hasSelected() {
        return !categoryIds.isEmpty() || !brandIds.isEmpty() || !filterIds.isEmpty();
    }

    public String getFilterId() {
        return TextUtils.join(",", filterIds);
    }

    public Set<String> getAllFilterIds() {
        return allFilterIds;
    }

    /**
     * Back to the last confirmed choice.
     */
    public void restore() {
        categoryIds.clear();
        categoryIds.addAll(savedCategoryIds);
        brandIds.clear();
        brandIds.addAll(savedBrandIds);
        filterIds.clear();
        filterIds.addAll(savedFilterIds);
        build();
    }

    private void save() {
        savedCategoryIds = new ArrayList<String>(categoryIds);
        savedBrandIds = new ArrayList<String>(brandIds);
        savedFilterIds = new ArrayList<String>(filterIds);
    }

    private void build() {
        sections.removeAllViews();
        if (showCategory && !categories.isEmpty()) {
            FlowLayout group = section("分类");
            for (SelectCategoryBean category : categories) {
                group.addView(choice(category.name, category.id, categoryIds));
            }
        }
        if (!brands.isEmpty()) {
            FlowLayout group = section("品牌");
            for (CategoryValueListBean brand : brands) {
                group.addView(choice(brand.name, brand.id, brandIds));
            }
        }
        if (!filters.isEmpty()) {
            FlowLayout group = section("筛选");
            for (FilterInfoBean filter : filters) {
                group.addView(choice(filter.name, filter.id, filterIds));
            }
        }
    }

    private FlowLayout section(String title) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        sections.addView(titleView);
        FlowLayout group = new FlowLayout(getContext());
        sections.addView(group);
        return group;
    }

    private TextView choice(String name, final String id, final List<String> chosen) {
        final TextView item = button(name);
        item.setSelected(chosen.contains(id));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosen.contains(id)) {
                    chosen.remove(id);
                } else {
                    chosen.add(id);
                }
                item.setSelected(chosen.contains(id));
            }
        });
        return item;
    }
}
