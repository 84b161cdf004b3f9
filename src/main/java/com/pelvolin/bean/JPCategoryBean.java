package com.pelvolin.bean;

import com.pelvolin.ui.goodslist.bean.CategoryTabBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tab of a sort list: its title, its item key, its link (value) and its sub-categories.
 */
public class JPCategoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String item;
    private String value;
    private ArrayList<CategoryTabBean> subCategory;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItem() {
        return item;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<CategoryTabBean> getSubCategory() {
        return subCategory;
    }
}
