/*
 * Parses a shipment tracking payload with the same keys and steps as the after-sales logistics
 * bean, but stores each entry of the data array as a JPLogisticsMsgBean from the sell bean
 * package. The constructor does all the parsing: carrier strings, the data array into msgs, the
 * status object into three status_data keys, and the notReceived object into isShowBtn and
 * dialogTips. Afterwards, setters can change only tips, isShowBtn and dialogTips.
 */
package com.pelvolin.aftersales.bean;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**物流实体*/
public class JPLogisticsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String express_no;
	private String tips;
	private String comcontact;
	private String companyname;
	private String companyurl;
    private int isShowBtn;
    private String dialogTips;
	public List<JPLogisticsMsgBean> msgs;
	
	/**
	 * The map exists from creation, so it is empty rather than null when status is absent or the
	 * payload is null.
	 */
	public Map<String,String> status_data=new HashMap<String,String>();
	private int goodsCount;
	private String image;
	
	private String defaultTrace;
	
	public JPLogisticsBean(JSONObject json) {
		super();
		// A null payload leaves msgs null and every other field at its default.
		if(json==null){
			return;
		}
		express_no = json.optString("express_no");
		tips = json.optString("tips");
		comcontact = json.optString("comContact");
		companyname = json.optString("companyName");
		companyurl = json.optString("companyUrl");
		JSONArray dataArray=json.optJSONArray("data");
		msgs=new ArrayList<JPLogisticsMsgBean>();
		// Entries are read only when Utils.isEmpty reports the array as non-empty. Each element is
		// fetched with optJSONObject, so a non-object element reaches JPLogisticsMsgBean as null.
		if(!Utils.isEmpty(dataArray)){
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonInfo=dataArray.optJSONObject(i);
				JPLogisticsMsgBean msg=new JPLogisticsMsgBean(jsonInfo);
				msgs.add(msg);
			}			
		}
		JSONObject mJson=json.optJSONObject("status");
		if(mJson!=null){
			// status_data gets all three keys together or none of them.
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

	public List<JPLogisticsMsgBean> getMsgs() {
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
