/*
 * Lets the user edit the contact name, mobile number, district and street address for an
 * after-sales pickup, starting from a buyer-info bean passed in the launching intent. A district
 * row opens a list dialog built from the bean's district list, and the text-watcher and focus
 * callbacks keep the clear icons and the save button's enabled state in step with the four fields.
 * Save hides the keyboard, validates the form and copies the trimmed fields into the bean. When
 * the "modify_pickup" extra is 2, the bean is sent to the server and handed back only on code
 * "1000". Otherwise it goes straight back to the caller as the RESULT_OK data.
 */
package com.pelvolin.aftersales.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改取件地址
 */
public class AftersalesUpdatePickupAddressActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, TextWatcher, View.OnFocusChangeListener {

    private EditText nameView;
    private EditText telView;
    private TextView areaView;
    private ImageView addressNameClear;
    private ImageView addressTelClear;
    private EditText addrView;
    private AftersalesBuyerInfoBean buyerInfo;
    private LinearLayout areaLy;
    /**
     * Handle of the pickup-modification request; modifyPickup starts a new one only when this one
     * has finished, so repeated save taps cannot overlap requests.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ContentLayout contentLayout;
    private Callback<MapBean> callBack;
    private AlertDialog.Builder builder;
    /**
     * Set by onFocusChange and read by onTextChanged, so a clear icon shows only while its own
     * field has focus.
     */
    private boolean isNameEditOnFocus, isTelEditOnFocus;
    /**
     * Copied from the intent extra; 2 selects the server-update path on save, any other value
     * (default 0) returns the edited bean locally.
     */
    private int modify_pickup=0;

    /**
     * The request code doubles as the "modify_pickup" extra, so a caller passing 2 gets the server
     * update and receives the result under request code 2.
     */
    public static void startUpdatePickupAddressAct(Activity mContext, AftersalesBuyerInfoBean buyerInfo,int requestCode){
        Intent intent = new Intent(mContext,AftersalesUpdatePickupAddressActivity.class);
        intent.putExtra("buyerInfo", buyerInfo);
        intent.putExtra("modify_pickup", requestCode);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_update_pickup_address);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        Utils.getInstance().setOverScrollMode(sv);


        // initData must run before initViews, which dereferences buyerInfo with no null check, so
        // the "buyerInfo" extra is required.
        initData();
        initViews();
        initCallBack();

    }

    private void initData() {
        buyerInfo = (AftersalesBuyerInfoBean) getIntent().getSerializableExtra("buyerInfo");
        modify_pickup = getIntent().getIntExtra("modify_pickup", 0);
    }

    /**
     * onCreate初始化view
     */
    private void initViews() {
        getTitleBar().showCenterText("修改取件地址");
        // The save label starts in the same grey_4a colour onTextChanged uses for the enabled
        // state; onTextChanged later switches it to grey_cc and unclickable once any field is
        // empty.
        getTitleBar().setRightText(getResources().getString(R.string.save),null,getResources().getColor(R.color.common_grey_4a));
        nameView = (EditText) findViewById(R.id.deliver_name_text);
        String name = buyerInfo.getName();
        if(!TextUtils.isEmpty(buyerInfo.getName())){
            nameView.setText(buyerInfo.getName());
            // Puts the cursor after the prefilled name so typing appends to it.
            nameView.setSelection(name.length());
        }
        nameView.addTextChangedListener(this);
        nameView.setOnFocusChangeListener(this);
        addressNameClear = (ImageView) findViewById(R.id.address_name_clear);
        addressNameClear.setOnClickListener(this);
        telView = (EditText) findViewById(R.id.deliver_tel_text);
        if(!TextUtils.isEmpty(buyerInfo.getMobile())){
            telView.setText(buyerInfo.getMobile());
        }
        telView.addTextChangedListener(this);
        telView.setOnFocusChangeListener(this);
        addressTelClear = (ImageView) findViewById(R.id.address_tel_clear);
        addressTelClear.setOnClickListener(this);
        areaLy = (LinearLayout) findViewById(R.id.deliver_area_ll);
        areaView = (TextView) findViewById(R.id.deliver_area_text);
        // Province, city and district are joined with no separator and empty parts are skipped,
        // e.g. province "P", city "C" and an empty district give "PC"; if all are empty the view
        // keeps its layout text.
        StringBuffer buffer = new StringBuffer();
        if(!TextUtils.isEmpty(buyerInfo.getCurprovince())){
            buffer.append(buyerInfo.getCurprovince());
        }
        if(!TextUtils.isEmpty(buyerInfo.getCurcity())){
            buffer.append(buyerInfo.getCurcity());
        }
        if(!TextUtils.isEmpty(buyerInfo.getCurarea())){
            buffer.append(buyerInfo.getCurarea());
        }
        if(!TextUtils.isEmpty(buffer.toString())){
            areaView.setText(buffer.toString());
        }
        // The district row is clickable only when the bean carries a non-empty district list to
        // choose from.
        if(isUpdateTownNamws(buyerInfo)){
            areaLy.setOnClickListener(this);
        }
        areaView =(TextView)findViewById(R.id.deliver_area_text);
        addrView = (EditText) findViewById(R.id.deliver_addr_text);
        if(!TextUtils.isEmpty(buyerInfo.getAddress())){
            addrView.setText(buyerInfo.getAddress());
        }
        addrView.setTag(buyerInfo.getAddress());
        addrView.addTextChangedListener(this);
    }

    private void initCallBack() {
        // Hides the loading layer in both outcomes; on "1000" it re-reads the fields into the bean
        // and returns it with RESULT_OK, on any other code it shows a message and stays open.
        callBack = new ContentCallback(contentLayout){
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if("1000".equals(code)){
                    Intent mIntent = new Intent(AftersalesUpdatePickupAddressActivity.this,AftersalesRefundInfoActivity.class);
                    builderBuyerInfo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("buyerInfo", buyerInfo);
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }else{
                    showMsg();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the district row and the two clear icons registered in initViews.
        if(R.id.deliver_area_ll == v.getId()){
            builder = new AlertDialog.Builder(this);
            showSingleChoiceButton(1);
        }else if(R.id.address_name_clear == v.getId()){
            nameView.setText("");
        }else if(R.id.address_tel_clear == v.getId()){
            telView.setText("");
        }
    }

    /**
     * 表单校验
     */
    private boolean checkAddress() {
        // Checks run in order and stop at the first failure with its own toast; the phone check is
        // only on length, so after trimming it must be exactly 11 characters (10 or 12 fail), and
        // the district is only checked for being non-empty.
        String name = nameView.getText().toString().trim();
        String tel = telView.getText().toString().trim();
        String area = areaView.getText().toString().trim();
        String addr = addrView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.getInstance().showShort(getString(R.string.deliver_name_toast), this);
            return false;
        }
        if (TextUtils.isEmpty(tel)) {
            Utils.getInstance().showShort(getString(R.string.deliver_tel_toast), this);
            return false;
        }
        if (tel.length() != 11) {
            Utils.getInstance().showShort(getString(R.string.deliver_correct_format_tel), this);
            return false;
        }
        if (TextUtils.isEmpty(area)) {
            Utils.getInstance().showShort(getString(R.string.deliver_area_toast), this);
            return false;
        }
        if (TextUtils.isEmpty(addr)) {
            Utils.getInstance().showShort(getString(R.string.deliver_addr_toast), this);
            return false;
        }
        return  true;
    }

     /**
     * 显示列表对话框
     */
    private void showSingleChoiceButton(int which) {
        // Items come from getTownNames in list order, so the index the dialog reports matches the
        // same entry of getCurAreaAll.
        ButtonOnClick buttonOnClick = new ButtonOnClick();
        builder.setTitle("请选择区/县");
        String[] townNames = getTownNames(buyerInfo.getCurAreaAll());
        builder.setItems(townNames, buttonOnClick);
        builder.show();
    }

    /**
     * Handles a district pick by index: the map's "name" becomes curarea and its "key" becomes
     * area, then the combined area text is rebuilt as in initViews.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Map<String,String> map = buyerInfo.getCurAreaAll().get(which);
                buyerInfo.setCurarea(map.get("name"));
                buyerInfo.setArea(map.get("key"));
                StringBuffer buffer = new StringBuffer();
                if(!TextUtils.isEmpty(buyerInfo.getCurprovince())){
                    buffer.append(buyerInfo.getCurprovince());
                }
                if(!TextUtils.isEmpty(buyerInfo.getCurcity())){
                    buffer.append(buyerInfo.getCurcity());
                }
                if(!TextUtils.isEmpty(buyerInfo.getCurarea())){
                    buffer.append(buyerInfo.getCurarea());
                }
                if(!TextUtils.isEmpty(buffer.toString())){
                    areaView.setText(buffer.toString());
                    // areaView has no text watcher, so onTextChanged is called by hand to refresh
                    // the save button after the district text changes.
                    onTextChanged(buffer, 0, 0, buffer.length());
                }
            }catch (ArrayIndexOutOfBoundsException exception){
            }catch (IndexOutOfBoundsException exception){

            }
        }
    }

    /**
     * True only for a non-null bean whose district list is non-null and non-empty.
     */
    public boolean isUpdateTownNamws( AftersalesBuyerInfoBean buyerInfo){
        if(buyerInfo != null){
            List<Map<String,String>> towns = buyerInfo.getCurAreaAll();
            if(!(towns == null || towns.isEmpty())){
                return true;
            }
        }
        return false;
    }
    /**
     * 解析详细区域
     * @param towns
     * @return
     */
    public String[] getTownNames(List<Map<String,String>> towns){
        String [] townsArray = null;
        if(!(towns == null || towns.isEmpty())){
         int length = towns.size();
            townsArray = new String[length];
            int i = 0;
            Iterator<Map<String,String>> iterator = towns.iterator();
            while(iterator.hasNext()){
                townsArray[i] = iterator.next().get("name");
                i++;
            }
            return townsArray;
        }
        return null;
    }

    @Override
    public void disposeTitleBarBtn(int resName) {
        // Only the right-hand title text triggers a save; the keyboard is hidden first so
        // validation toasts are not covered.
        if (R.id.jp_title_right_text == resName) {
            hideSoftInputFromWindow();
            if (checkAddress()) {
                builderBuyerInfo();
                if (modify_pickup == 2) {
                    modifyPickup();
                } else {
                    // Non-server path: the edited bean travels back as the "buyerInfo" extra of
                    // the result intent, and the activity closes.
                    Intent mIntent = new Intent(this, AftersalesPickupActivity.class);
                    builderBuyerInfo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("buyerInfo", buyerInfo);
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    finish();

                }
            }
        }
    }
    /**
     * 修改取件地址
     */
    public void modifyPickup(){
        // If a request is still running, the tap is ignored rather than starting a second one.
        if(MyAsyncTask.isFinish(task)){
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.modifyPickup(buyerInfo,callBack);
        }
    }

    /**
     * 构造取件信息
     */
    public void builderBuyerInfo(){
        // Writes only name, mobile and address; district name and key were already set on the bean
        // by ButtonOnClick.
        String nameEdit = nameView.getText().toString().trim();
        buyerInfo.setName(nameEdit);
        String telEdit = telView.getText().toString().trim();
        buyerInfo.setMobile(telEdit);
        String addEdit = addrView.getText().toString().trim();
        buyerInfo.setAddress(addEdit);
    }
    private void hideSoftInputFromWindow() {
        try {
            // getCurrentFocus can return null when no view has focus; any exception here is
            // swallowed so saving continues.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch(Exception e){

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the field's clear icon only if its trimmed text is non-empty; losing
        // focus always hides it.
        String nameEdit = nameView.getText().toString().trim();
        String telEdit = telView.getText().toString().trim();
        if(v.getId() == R.id.deliver_name_text){
            if(hasFocus){
                isNameEditOnFocus = true;
                if(!TextUtils.isEmpty(nameEdit)){
                    addressNameClear.setVisibility(View.VISIBLE);
                }
            }else{
                isNameEditOnFocus = false;
                addressNameClear.setVisibility(View.GONE);
            }
        }else if(v.getId() == R.id.deliver_tel_text){
            if(hasFocus){
                isTelEditOnFocus = true;
                if(!TextUtils.isEmpty(telEdit)){
                    addressTelClear.setVisibility(View.VISIBLE);
                }
            }else{
                isTelEditOnFocus = false;
                addressTelClear.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignores its arguments and re-reads all four fields, so one handler serves the name,
        // phone and address watchers and the manual call from ButtonOnClick.
        String nameEdit = nameView.getText().toString().trim();
        String telEdit = telView.getText().toString().trim();
        String addEdit = addrView.getText().toString().trim();
        String areaEdit = areaView.getText().toString().trim();
        if(isNameEditOnFocus && !TextUtils.isEmpty(nameEdit)){
            addressNameClear.setVisibility(View.VISIBLE);
        }else{
            addressNameClear.setVisibility(View.GONE);
        }
        if(isTelEditOnFocus && !TextUtils.isEmpty(telEdit)){
            addressTelClear.setVisibility(View.VISIBLE);
        }else{
            addressTelClear.setVisibility(View.GONE);
        }
        // Save is clickable with grey_4a text only when all four trimmed fields are non-empty;
        // otherwise it is disabled and shown in grey_cc.
        if(!TextUtils.isEmpty(nameEdit) && !TextUtils.isEmpty(telEdit) && !TextUtils.isEmpty(addEdit) && !TextUtils.isEmpty(areaEdit)){
            getTitleBar().setRightTextClickable(true);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_4a));
        }else{
            getTitleBar().setRightTextClickable(false);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_cc));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
