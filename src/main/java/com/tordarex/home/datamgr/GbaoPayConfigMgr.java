/*
 * Wraps GbaoPayConfigNetSrc. The constructor creates the source and attaches a DataManagerListener
 * to it, and request starts the fetch. handleMessage is empty, so results go only to wherever that
 * listener delivers them rather than through this manager's message handling.
 */
package com.tordarex.home.datamgr;

import com.jolo.account.ui.datamgr.AbstractDataManager;
import com.jolo.account.ui.datamgr.DataManagerCallBack;
import com.tordarex.home.bean.GbaoPayConfig;
import com.tordarex.home.net.GbaoPayConfigNetSrc;

/**
 * 获取支付配置
 */
public class GbaoPayConfigMgr extends AbstractDataManager {

    private GbaoPayConfigNetSrc gbaoPayConfigNetSrc;
    private DataManagerListener<GbaoPayConfig> listener = new DataManagerListener<>();

    public GbaoPayConfigMgr(DataManagerCallBack dataManagerCallBack) {
        super(dataManagerCallBack);
        if (gbaoPayConfigNetSrc == null) {
            gbaoPayConfigNetSrc = new GbaoPayConfigNetSrc();
        }
        gbaoPayConfigNetSrc.setListener(listener);
    }

    @Override
    protected void handleMessage(int requestCode, int responseCode, int returnCode, Object data) {

    }

    public void request() {
        gbaoPayConfigNetSrc.request();
    }

}
