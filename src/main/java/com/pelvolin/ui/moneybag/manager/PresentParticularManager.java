/*
 * Runs the present-particulars request off the main thread. A MyAsyncTask built with the given
 * callback calls PresentParticularNet.presentParticulars with trade_no and paysign in
 * doInBackground. The task is started straight away and the started task is returned, so the
 * caller keeps a handle to it.
 */
package com.pelvolin.ui.moneybag.manager;

import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.moneybag.net.PresentParticularNet;

public class PresentParticularManager {

    public static MyAsyncTask<Void, Void, MapBean> presentParticulars(final String trade_no, final String paysign, Callback<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return PresentParticularNet.presentParticulars(trade_no, paysign);
            }

        }.execute();
    }
}
