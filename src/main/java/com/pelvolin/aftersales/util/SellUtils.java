/*
 * Shared after-sales helpers: a storage path for customer-service files, a TextView setter that
 * skips empty text, and a list of button tags that support second-level page jumps, which
 * isSupportBtnTag checks against.
 */
package com.pelvolin.aftersales.util;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共方法
 *
 */
public class SellUtils {

    private static SellUtils mJPUtils;

    public static SellUtils getInstance() {
        if (mJPUtils == null) {
            mJPUtils = new SellUtils();
        }
        return mJPUtils;
    }

    public SellUtils() {
    }

    public String getCustomerServicePath() {
        String filePath = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The path ends with "/"; null is returned when external storage is not mounted, so
            // callers must check for null.
            filePath = Environment.getExternalStorageDirectory() + "/pelvolin/app/customerService/";
        }
        return filePath;
    }

    /**
     * Null or empty text leaves the TextView's current text unchanged.
     */
    public static void setupText(TextView txt, String text) {
        if (!TextUtils.isEmpty(text)) {
            txt.setText(text);
        }
    }

    /**
     * 支持二级页面跳转的按钮
     */
    public static List<String> AftersalesSupportBtnTag() {
        // A new list is built on each call; adding a tag here makes isSupportBtnTag accept it.
        List<String> afbt = new ArrayList<>();
        afbt.add("moneyTrace");
        afbt.add("cancel");//取消退款
        afbt.add("urgeProcess");//催一催
        afbt.add("delivView");
        afbt.add("cusSerInter");//客服介入
        afbt.add("reapply");//重新申请退款
        afbt.add("contactCusSer");//联系客服
        afbt.add("inputDeliv");//填写快递页
        afbt.add("h5Jump");//h5页面跳转
        afbt.add("cancelSample");
        afbt.add("update_refund");
        return afbt;
    }

    /**
     * 判断是否支持按钮二级页面跳转
     */
    public static boolean isSupportBtnTag(String tag){
        // Matching is exact and case-sensitive; a null or empty tag gives false.
        List<String> afbt = AftersalesSupportBtnTag();
        boolean support = false;
        if(!TextUtils.isEmpty(tag)){
            for(String btnTag : afbt){
                if(tag.equals(btnTag)){
                    return true;
                }
            }
        }else{
            return false;
        }
        return support;
    }
}
