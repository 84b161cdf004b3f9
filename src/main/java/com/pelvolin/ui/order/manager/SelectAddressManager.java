package com.pelvolin.ui.order.manager;

import com.pelvolin.bean.JPDeliverInfo;

import java.util.List;

/**
 * Finds the selected delivery address among the buyer's addresses.
 */
public class SelectAddressManager {

    /**
     * The address whose id is selectId, or null when none has it.
     */
    public static JPDeliverInfo getAddressFromSelectId(List<JPDeliverInfo> list, String selectId) {
        for (JPDeliverInfo info : list) {
            if (info != null && info.getId() != null && info.getId().equals(selectId)) {
                return info;
            }
        }
        return null;
    }
}
