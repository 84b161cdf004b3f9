/*
 * Lets the user edit the name, phone, district and street address of an after-sales pickup,
 * prefilled from an AftersalesBuyerInfoBean passed in the intent, and hands the edited bean back
 * to the caller through setResult. Text and focus listeners share the two focus flags: they show
 * the clear icons and enable the Save title button only while all four fields are filled. On Save,
 * checkAddress validates the fields and builderBuyerInfo copies them into buyerInfo. With
 * modify_pickup 0 the bean is returned at once; otherwise modifyPickup sends it through
 * AftersalesRefundManager and the callback returns it when the reply code is "1000". The district
 * dialog writes the chosen entry straight into buyerInfo.
 */
package com.pelvolin.aftersales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.common.gui.TitleBar;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;

import java.util.List;
import java.util.Map;

public class AftersalesUpdatePickupAddressActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, TextWatcher, View.OnFocusChangeListener {


    private CallBack<MapBean> callBack;
    private TextView areaView;
    private EditText nameView;
    private EditText telView;
    private EditText addrView;
    private LinearLayout areaLy;
    private AlertDialog.Builder builder;
    private ImageView addressNameClear;
    private ImageView addressTelClear;
    private boolean isNameEditOnFocus;
    private boolean isTelEditOnFocus;
    private AsyncTask<Void, Void, MapBean> task;
    private ContentLayout contentLayout;
    private AftersalesBuyerInfoBean buyerInfo;
    private int modify_pickup = 0;// 0 保存收货人信息  ；1 上门取件修改地址

    public AftersalesUpdatePickupAddressActivity() {
        Class<Hack> c = Hack.class;
    }

    /**
     * Opens the screen for a result, so the edited bean reaches the caller's onActivityResult
     * under requestCode. modify_pickup decides whether Save returns locally or first sends a
     * request.
     */
    public static void startUpdatePickupAddressAct(Activity mContext, AftersalesBuyerInfoBean buyerInfo,int requestCode, int modify_pickup) {
        Intent intent = new Intent(mContext, AftersalesUpdatePickupAddressActivity.class);
        intent.putExtra("buyerInfo", buyerInfo);
        intent.putExtra("modify_pickup",modify_pickup);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_update_pickup_address);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        Utils.getInstance().setOverScrollMode(sv);
        // initData must run before initViews, because initViews reads buyerInfo for every field.
        // callBack is only needed when Save is pressed in request mode.
        initData();
        initViews();
        initCallBack();
    }

    private void initData() {
        buyerInfo = (AftersalesBuyerInfoBean) getIntent().getSerializableExtra("buyerInfo");
        // A missing extra gives 0, so Save then returns the bean without any request.
        modify_pickup = getIntent().getIntExtra("modify_pickup",0);
    }

    private void initViews() {
        getTitleBar().showCenterText("修改取件地址");
        getTitleBar().setRightText(getResources().getString(R.string.save), null, getResources().getColor(R.color.common_grey_4a));
        //收货人；
        nameView = (EditText) findViewById(R.id.deliver_name_text);
        // Requires the "buyerInfo" extra, since buyerInfo is read here without a null check.
        String name = buyerInfo.getName();
        if(!TextUtils.isEmpty(buyerInfo.getName())){
            nameView.setText(buyerInfo.getName());
            // Puts the cursor after the prefilled name.
            nameView.setSelection(name.length());
        }
        nameView.addTextChangedListener(this);
        nameView.setOnFocusChangeListener(this);
        addressNameClear = (ImageView) findViewById(R.id.address_name_clear);
        addressNameClear.setOnClickListener(this);

        //下单手机号：
        telView = (EditText) findViewById(R.id.deliver_tel_text);
        if(!TextUtils.isEmpty(buyerInfo.getMobile())){
            telView.setText(buyerInfo.getMobile());
        }
        telView.addTextChangedListener(this);
        telView.setOnFocusChangeListener(this);
        addressTelClear = (ImageView) findViewById(R.id.address_tel_clear);
        addressTelClear.setOnClickListener(this);

        //地区
        areaLy = (LinearLayout) findViewById(R.id.deliver_area_ll);
        areaView = (TextView) findViewById(R.id.deliver_area_text);

        // Joins province, city and district with no separator, so "A", "B" and "C" become "ABC".
        // Empty parts are skipped, and if all are empty the label keeps its layout text.
        StringBuffer buffer = new StringBuffer();
        if(!TextUtils.isEmpty(buyerInfo.getCurprovince())){
            //省
            buffer.append(buyerInfo.getCurprovince());
        }
        if(!TextUtils.isEmpty(buyerInfo.getCurcity())){
            //城市
            buffer.append(buyerInfo.getCurcity());
        }
        if(!TextUtils.isEmpty(buyerInfo.getCurarea())){
            //县区
            buffer.append(buyerInfo.getCurarea());
        }
        if(!TextUtils.isEmpty(buffer.toString())){
            areaView.setText(buffer.toString());
        }
        // The area row responds to taps only when getCurAreaAll has entries to choose from.
        // Otherwise the district cannot be changed here.
        if(isUpdateTownNamws(buyerInfo)){
            areaLy.setOnClickListener(this);
        }
        areaView = (TextView) findViewById(R.id.deliver_area_text);

        //详细地址：
        addrView = (EditText) findViewById(R.id.deliver_addr_text);
        if(!TextUtils.isEmpty(buyerInfo.getAddress())){
            addrView.setText(buyerInfo.getAddress());
        }
        // Keeps the address as received in the view's tag, alongside the editable text.
        addrView.setTag(buyerInfo.getAddress());
        addrView.addTextChangedListener(this);
    }

    private void initCallBack() {
        // The callback is tied to contentLayout, so it can clear the loading layer that
        // modifyPickup shows.
        callBack = new ContentCallBack(contentLayout) {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void handleResponse(String code, MapBean response) {
                // Hides the loading layer on every reply, whatever the code.
                AftersalesUpdatePickupAddressActivity.this.contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(code)) {
                    Intent mIntent = new Intent(AftersalesUpdatePickupAddressActivity.this,AftersalesRefundInfoActivity.class);
                    // 存储
                    builderBuyerInfo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("buyerInfo",buyerInfo);
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK,mIntent);
                    finish();
                } else {
                    // Any other code keeps the screen open, so Save can be pressed again.
                    showMsg();
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        // A new dialog builder is made on each tap of the area row.
        if(R.id.deliver_area_ll == v.getId()){
            // 地区选择
            builder = new AlertDialog.Builder(this);
            showSingleChoiceButton(1);
        }else if(R.id.address_name_clear == v.getId()){
            nameView.setText("");
        }else if(R.id.address_tel_clear == v.getId()){
            telView.setText("");
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. The phone must be exactly 11
     * characters after trimming, so a 10-character "1380013800" fails. The characters are not
     * checked for digits.
     */
    private boolean checkAddress() {
        boolean bl = false;
        String name = nameView.getText().toString().trim();
        String tel = telView.getText().toString().trim();
        String area = areaView.getText().toString().trim();
        String addr = addrView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.getInstance().showShort(getString(R.string.deliver_name_toast), this);
        } else if (TextUtils.isEmpty(tel)) {
            Utils.getInstance().showShort(getString(R.string.deliver_tel_toast), this);
        } else if (tel.length() != 11) {
            Utils.getInstance().showShort(getString(R.string.deliver_correct_format_tel), this);
        } else if (TextUtils.isEmpty(area)) {
            Utils.getInstance().showShort(getString(R.string.deliver_area_toast), this);
        } else if (TextUtils.isEmpty(addr)) {
            Utils.getInstance().showShort(getString(R.string.deliver_addr_toast), this);
        } else {
            bl = true;
        }
        return bl;
    }

    /**
     * 选择地址；
     */
    private void showSingleChoiceButton(int i) {
        ButtonOnClick buttonOnClick = new ButtonOnClick();
        builder.setTitle("请选择区/县");

        // 从接口Bean中获取
        String [] townNames = getTownNames(buyerInfo.getCurAreaAll());
        builder.setItems(townNames, buttonOnClick);
        builder.show();
    }

    /**
     * 此集合是否有数据
     */
    public boolean isUpdateTownNamws(AftersalesBuyerInfoBean buyerInfo){
        // Returns true only when buyerInfo is non-null and its district list has at least one
        // entry.
        boolean bl = false;
        if(buyerInfo != null){
            List<Map<String,String>> towns =   buyerInfo.getCurAreaAll();
            if(towns != null && !towns.isEmpty()){
                bl = true;
            }
        }
        return  bl;
    }

    /**
     * 得到可以更改地址的集合 bean
     */
    public String [] getTownNames(List<Map<String,String>> towns){
        // Returns null for a null or empty list. A map with no "name" key yields a null entry at
        // its position.
        String [] townsArray = null ;
        if(towns != null && !towns.isEmpty()){
            int length = towns.size();
            townsArray = new String[length];
            int index = 0;
            for(Map<String,String> town :towns){
                townsArray[index] = town.get("name");
                index++;
            }
        }
        return townsArray;
    }
    @Override
    public void disposeTitleBarBtn(int resId) {
        // Only the right title text, the Save button, is handled.
        if (R.id.jp_title_right_text == resId) {

            // Hides the keyboard first, so the validation toasts are not covered.
            hideSoftInputFromWindow();

            if (checkAddress()) {

                builderBuyerInfo();

                // 0 returns the bean straight to the caller; any other value goes through the
                // server request.
                if(modify_pickup == 0){
                    Intent mIntent = new Intent(this,AftersalesPickupActivity.class);
                    // 存储数据
                    builderBuyerInfo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("buyerInfo",buyerInfo);
                    mIntent.putExtras(bundle);

                    setResult(RESULT_OK,mIntent);
                    finish();
                }else{
                    modifyPickup();
                }

            }
        }
    }

    public void modifyPickup(){
        // Starts a request only when none exists or the last one has finished. Repeated taps
        // during a request are ignored.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.modifyPickup(buyerInfo, callBack);
        }
    }

    /**
     * Only name, phone and address are read from the fields. The district was already written into
     * the bean by the dialog.
     */
    public void builderBuyerInfo(){
        // 存储
        String nameEdit = nameView.getText().toString().trim();
        buyerInfo.setName(nameEdit);

        String telEdit = telView.getText().toString().trim();
        buyerInfo.setMobile(telEdit);

        String addEdit  = addrView.getText().toString().trim();
        buyerInfo.setAddress(addEdit);
    }

    /**
     * Any exception is swallowed. For example, if no view has focus, getCurrentFocus returns null
     * and the call fails silently.
     */
    private void hideSoftInputFromWindow() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by all three EditTexts and also called with null from the dialog. It reads the views
     * directly, so its arguments are never needed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String nameEdit = nameView.getText().toString().trim();
        String telEdit = telView.getText().toString().trim();
        String addEdit  = addrView.getText().toString().trim();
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

        // Save is enabled and shown dark only when name, phone, address and area are all
        // non-empty; otherwise it is disabled and greyed.
        if( !TextUtils.isEmpty(nameEdit) && !TextUtils.isEmpty(telEdit) && !TextUtils.isEmpty(addEdit) && !TextUtils.isEmpty(areaEdit) ){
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

    /**
     * Handles a pick in the district dialog by updating both buyerInfo and the area label.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {

        private ButtonOnClick() {
            Class<Hack> c = Hack.class;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // which indexes getCurAreaAll in the same order as getTownNames. An out-of-range
                // index is caught below and the pick is ignored.
                Map<String, String> map = buyerInfo.getCurAreaAll().get(which);
                // area
                buyerInfo.setCurarea(map.get("name"));
                // areaid
                buyerInfo.setArea(map.get("key"));

                // Rebuilds the area label the same way initViews does, now with the new district.
                StringBuffer buffer = new StringBuffer();
                if(!TextUtils.isEmpty(buyerInfo.getCurprovince())){
                    //省
                    buffer.append(buyerInfo.getCurprovince());
                }
                if(!TextUtils.isEmpty(buyerInfo.getCurcity())){
                    //城市
                    buffer.append(buyerInfo.getCurcity());
                }
                if(!TextUtils.isEmpty(buyerInfo.getCurarea())){
                    //县区
                    buffer.append(buyerInfo.getCurarea());
                }
                if(!TextUtils.isEmpty(buffer.toString())){
                    areaView.setText(buffer.toString());
                }
                // The area label is a TextView with no TextWatcher, so this call refreshes the
                // Save button state by hand.
                onTextChanged(null, 0, 0, 0);
            }catch (ArrayIndexOutOfBoundsException e1){

            }catch (IndexOutOfBoundsException e){

            }
        }
    }

    /**
     * Keeps the focus flags that onTextChanged reads. Gaining focus shows the clear icon if the
     * field has text; losing focus always hides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final String nameEdit = nameView.getText().toString().trim();
        final String telEdit = telView.getText().toString().trim();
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
}
