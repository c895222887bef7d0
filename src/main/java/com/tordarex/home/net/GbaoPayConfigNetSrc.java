/*
 * Supplies what AbstractNetSource needs to fetch the channel's pay configuration: the endpoint on
 * the Gis host, a request carrying the current game code, the response class to decode into, and a
 * mapping from the response byte to a GbaoPayConfig. request only delegates to doRequest.
 */
package com.tordarex.home.net;

import com.jolo.account.net.AbstractNetSource;
import com.jolo.account.util.JoloAccoutUtil;
import com.jolo.account.util.JoloHostUtils;
import com.jolo.fd.codec.bean.BaseResp;
import com.tordarex.home.bean.GbaoPayConfig;
import com.tordarex.home.bean.req.GetGbaoPayConfigReq;
import com.tordarex.home.bean.resp.GetGbaoPayConfigResp;

/**
 * 获取渠道的支付配置数据
 */
public class GbaoPayConfigNetSrc extends AbstractNetSource<GbaoPayConfig, GetGbaoPayConfigReq, GetGbaoPayConfigResp> {

    @Override
    public String getUrl() {
        return JoloHostUtils.getGisHost() + "/getgbaopayconfig";
    }

    @Override
    protected GetGbaoPayConfigReq getRequest() {
        GetGbaoPayConfigReq req = new GetGbaoPayConfigReq();
        req.setGameCode(JoloAccoutUtil.getGameCode());
        return req;
    }

    @Override
    protected Class<? extends BaseResp> getRespClass() {
        return GetGbaoPayConfigResp.class;
    }

    @Override
    protected GbaoPayConfig parseResp(GetGbaoPayConfigResp resp) {
        GbaoPayConfig data = new GbaoPayConfig();
        // The Byte is copied as it is, so a null value in the response stays null in the result.
        data.gbaoPayConfig = resp.getGbaoPayConfig();
        return data;
    }

    public void request() {
        super.doRequest();
    }

}
