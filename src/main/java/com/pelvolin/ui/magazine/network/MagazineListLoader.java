/*
 * Wraps the magazine-list request in an Observable that does a blocking GET on whatever thread
 * subscribes. It turns the response's data object into a list of MagazineBean and stores that
 * list, share_info and jump_url back into the same MapBean. It then emits that MapBean once and
 * completes. A missing response body or data object yields an empty list and empty strings rather
 * than a failure.
 */
package com.pelvolin.ui.magazine.network;

import com.pelvolin.bean.MapBean;
import com.base.ib.bean.MagazineBean;
import com.pelvolin.net.core.NetEngine;
import com.base.ib.utils.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MagazineListLoader {

    public static Observable<MapBean> loadMagazines(final String catName){
        // A raw OnSubscribe is used, so call receives an untyped Object, which is cast back to a
        // Subscriber.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                load((Subscriber) o);
            }

            public void load(Subscriber<? super MapBean> subscriber) {

                // The keys match the ${cid} and ${catname} placeholders in the url template; cid
                // is always sent empty.
                Map<String , String> map = new HashMap<String , String>();
                map.put("cid","");
                map.put("catname",catName);

                String url = "magazine/lists?platform=${jpPlatform}&zy_ids=${jpZYIDS}&app_version=${jpAppVersion}&utm=${jpUtm}&catname=${catname}&cid=${cid}&app_name=zhe";
                MapBean result = NetEngine.request(NetEngine.HttpMethod.GET,ApiUrlBuilder.build(url),map);

                JSONObject jsonObject = result.popJson();
                // Replacing missing JSON with empty objects lets the optJSONArray and optString
                // calls below fall through to an empty list and "" values.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj == null) {
                    dataObj = new JSONObject();
                }
                //获取杂志数据
                List<MagazineBean> magazines = new ArrayList<MagazineBean>();
                JSONArray array = dataObj.optJSONArray("magazine_list");
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject magazineJsonObject = array.optJSONObject(index);
                        MagazineBean magazineBean = new MagazineBean(magazineJsonObject);
                        magazines.add(magazineBean);
                    }
                }

                //将杂志列表 放入result
                result.put("data", magazines);
                //将杂志分享数据 放入result
                result.put("shareInfo", dataObj.optString("share_info"));
                //将跳转链接 放入result
                result.put("jump_url", dataObj.optString("jump_url"));
                subscriber.onNext(result);
                // No onError path is taken here; a parse miss shows up as empty data, not as an
                // error event.
                subscriber.onCompleted();
            }
        });
    }

}
