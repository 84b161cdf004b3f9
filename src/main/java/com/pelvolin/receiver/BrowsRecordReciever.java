/*
 * Answers a broadcast request for the cached browsing history. Each cached goods item is copied
 * into an IM goods bean. The list is sent back as a response broadcast that only this app's
 * package receives. The request and response actions are both built from the app's package name.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BrowsRecordReciever extends BroadcastReceiver {
    private final String TAG = "BrowsRecordReciever";

    public BrowsRecordReciever() {
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packagename = Utils.getInstance().getAppPackageName(context);

        String type = intent.getStringExtra("type");
        Log.i("》"+TAG, type + ",action ="+packagename+".action.Request");
        if ("BrowsRecord".equals(type)) {
            // Reads the browsing record list from the in-memory cache. The cast is unchecked, so
            // the cached value must be a list of AdapterGoodsBean.
            List<AdapterGoodsBean> browsList = (List<AdapterGoodsBean>) CacheManager.get("browseRecord");

            List<IMGoodsBean> backInfo = new ArrayList<>();
            // When the cache is null or empty, the loop is skipped and an empty list is still sent
            // back.
            if (!Utils.getInstance().isEmpty(browsList)) {
                for (int i = 0; i < browsList.size(); i++) {
                    IMGoodsBean bean = new IMGoodsBean();
                    bean.setTitleStr(browsList.get(i).getTitleStr());
                    bean.setCpriceStr(browsList.get(i).getCpriceStr());
                    bean.setOpriceStr(browsList.get(i).getOpriceStr());
                    // Id, picture and jump URL come from the nested goods object, while title and
                    // prices come from the adapter bean itself.
                    bean.setGoods_id(browsList.get(i).getGoods().getGoods_id());
                    bean.setPic_url(browsList.get(i).getGoods().getPic_url());
                    bean.setGoods_url(browsList.get(i).getGoods().getGoods_jump_url());
                    backInfo.add(bean);
                }
            }

            Intent mIntent = new Intent(packagename+".action.Response");
            // Setting the package limits delivery of the response to this app.
            mIntent.setPackage(packagename);
            // The cast holds because backInfo was created as an ArrayList.
            mIntent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) backInfo);
            context.sendBroadcast(mIntent);
        }
    }
}
