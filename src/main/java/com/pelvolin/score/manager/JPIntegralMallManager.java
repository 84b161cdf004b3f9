/*
 * Runs each points-mall request from JPIntegralMallNet on a background MyAsyncTask tied to the
 * caller's CallBack, and returns the started task. Most methods only forward their arguments to
 * one JPIntegralMallNet call. requestData does more: it saves the returned points balance into
 * UserPrefs and passes the list through doData, so each goods item is wrapped as an
 * AdapterIntegralBean before the callback sees it.
 */
package com.pelvolin.score.manager;

import android.os.AsyncTask;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.score.bean.AdapterIntegralBean;
import com.pelvolin.score.bean.JPIntegralBean;
import com.pelvolin.score.net.JPIntegralMallNet;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;

public class JPIntegralMallManager{

	public static final String CODE_GOOD_EMPTY = "2001";
   	public static final String CODE_DATA_EMPTY = "2002";
    
	/**
	 * link is the list endpoint and page is the page number. type is never sent to the server;
	 * doData stamps it onto every wrapped item. The preference write and the wrapping both run
	 * inside doInBackground, off the main thread.
	 */
	public static AsyncTask<Void, Void, MapBean> requestData(final String link, final int page, CallBack<MapBean> callBack, final int type) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				MapBean mapBean = JPIntegralMallNet.getJPIntegralMallList(link, page);
                String points = mapBean.getString("points");
                // getJPIntegralMallList puts "points" only on a "1000" response, defaulting to "0"
                // when the field is missing. This null check leaves the stored balance unchanged
                // when no points value came back.
                if (points != null) {
                    UserPrefs.getInstance(AppEngine.getApplication()).setJDcount(points);
                }
				mapBean = doData(mapBean, type);
				return mapBean;
			}
		}.execute();
        
	}

	/**
	 * Replaces the "data" list of JPIntegralBean with a list of AdapterIntegralBean in the same
	 * order, each built with the application context and type. For example, three goods with type
	 * 1 become three adapters carrying type 1. When "data" is absent or empty, the MapBean is
	 * returned untouched.
	 */
	public static MapBean doData(MapBean mapBean, int type) {

		ArrayList<AdapterIntegralBean> bean = new ArrayList<>();
	    ArrayList<JPIntegralBean> goodsList = (ArrayList<JPIntegralBean>) mapBean.getOfType("data");
	    if (null != goodsList && goodsList.size() != 0){
	        for(int i = 0;i<goodsList.size();i++){
	            bean.add(new AdapterIntegralBean(AppEngine.getApplication(), type, goodsList.get(i)));
            }
	        mapBean.put("data", bean);
        }
    	return mapBean;
	}
	
	/**
	 * Sends goods_id to url; on success the parsed JPMallGoodsBean is found under "goods".
	 */
	public static AsyncTask<Void, Void, MapBean> requestGoodsExchangeDetialData(final String url,final String goods_id, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getGoodsExchangeDetialData(url,goods_id);	
			}
		}.doExecute();
	}

    public static AsyncTask<Void, Void, MapBean> requestUserScoreData(final String url, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getUserScoreData(url);
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> requestDefaultAddress(CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getDefaultAddress();
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> requestMyGiftData(final int page, final int type, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getMyGiftList(page,type);
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> requestGiftDetail(final String morder_id, final String goodsId, final String logId, CallBack<MapBean>callback){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getGiftDetail(morder_id,goodsId,logId);
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> requestPrizeData(final String addId, final String morderId, CallBack<MapBean>callback){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getPrizeData(addId,morderId);
            }
        }.doExecute();
    }

    /**
     * The delivery fields are sent only when url is the exchange endpoint;
     * JPIntegralMallNet.getExchangeOrLottery decides this.
     */
    public static AsyncTask<Void, Void, MapBean> requestExchangeOrLottery(final String url, final String uid, final String goods_id,
                                                                          final String address, final String mobile ,final String username,
                                                                          final String postcode, CallBack<MapBean>callback){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getExchangeOrLottery(url,goods_id,address,mobile,username,postcode);
            }
        }.doExecute();
    }

}
