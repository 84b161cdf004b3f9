/*
 * Parses a return-shipment tracking payload into plain fields. Carrier details and the tracking
 * number become strings, and each entry of the data array becomes an AftersalesLogisticsMsgBean in
 * msgs. The status object is split into three fixed keys of status_data, and the notReceived
 * object gives a button flag and a dialog text. All parsing happens once in the constructor;
 * afterwards only tips, isShowBtn and dialogTips can be changed, through setters.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**退货物流实体*/
public class AftersalesLogisticsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String express_no;
	private String tips;
	private String comcontact;
	private String companyname;
	private String companyurl;
    private int isShowBtn;
    private String dialogTips;
	public List<AftersalesLogisticsMsgBean> msgs;
	
	/**
	 * The map is created with the object, so it is empty rather than null when the status object
	 * is missing or the constructor returns early.
	 */
	public Map<String,String> status_data=new HashMap<String,String>();
	private int goodsCount;
	private String image;
	
	private String defaultTrace;
	
	public AftersalesLogisticsBean(JSONObject json) {
		super();
		// With null input every field keeps its default: msgs stays null, status_data stays empty
		// and the int fields stay 0.
		if(json==null){
			return;
		}
		express_no = json.optString("express_no");
		tips = json.optString("tips");
		// The JSON keys are camelCase (comContact, companyName, companyUrl), while the fields are
		// all lowercase.
		comcontact = json.optString("comContact");
		companyname = json.optString("companyName");
		companyurl = json.optString("companyUrl");
		JSONArray dataArray=json.optJSONArray("data");
		// From here on msgs is non-null even when the data array is absent, so a caller sees null
		// msgs only for a null payload.
		msgs=new ArrayList<AftersalesLogisticsMsgBean>();
		Utils.getInstance();
		// Entries are read only when Utils.isEmpty reports the array as non-empty. optJSONObject
		// gives null for an element that is not an object, and that null is passed to the message
		// bean as it is.
		if(!Utils.isEmpty(dataArray)){
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonInfo=dataArray.optJSONObject(i);
				AftersalesLogisticsMsgBean msg=new AftersalesLogisticsMsgBean(jsonInfo);
				msgs.add(msg);
			}			
		}
		JSONObject mJson=json.optJSONObject("status");
		if(mJson!=null){
			// status_data gets these three keys together or none of them.
			status_data.put("status_type", mJson.optString("status_type"));
			status_data.put("status_value", mJson.optString("status_value"));
			status_data.put("status_extra", mJson.optString("status_extra"));
		}
		JSONObject notReceivedJson=json.optJSONObject("notReceived");
		// Without notReceived, isShowBtn stays 0 and dialogTips stays null.
		if(notReceivedJson!=null){
			isShowBtn=notReceivedJson.optInt("isShowBtn");
			dialogTips=notReceivedJson.optString("txt");
		}
		image=json.optString("orderImage");
		goodsCount=json.optInt("orderGoodsCount");
		defaultTrace=json.optString("defaultTrace");
	}

	public String getExpress_no() {
		return express_no;
	}

	public String getComcontact() {
		return comcontact;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyurl() {
		return companyurl;
	}

	public List<AftersalesLogisticsMsgBean> getMsgs() {
		return msgs;
	}

	public Map<String, String> getStatus_data() {
		return status_data;
	}


	public int getGoodsCount() {
		return goodsCount;
	}

	public String getImage() {
		return image;
	}

	public String getDefaultTrace() {
		return defaultTrace;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getIsShowBtn() {
		return isShowBtn;
	}

	public void setIsShowBtn(int isShowBtn) {
		this.isShowBtn = isShowBtn;
	}

	public String getDialogTips() {
		return dialogTips;
	}

	public void setDialogTips(String dialogTips) {
		this.dialogTips = dialogTips;
	}
	
}
