/*
 * Response body holding a single nullable Byte pay-config value, which is read from TLV tag
 * 10010069 when the reply is decoded.
 */
package com.tordarex.home.bean.resp;

import com.jolo.fd.codec.bean.BaseResp;
import com.jolo.fd.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 获取渠道的支付配置数据的响应数据
 */
public class GetGbaoPayConfigResp extends BaseResp {

    @TLVAttribute(tag = 10010069)
    private Byte gbaoPayConfig;

    public void setGbaoPayConfig(Byte gbaoPayConfig) {
        this.gbaoPayConfig = gbaoPayConfig;
    }

    public Byte getGbaoPayConfig() {
        return gbaoPayConfig;
    }
}
