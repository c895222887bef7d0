/*
 * Request body that carries the game code; the code is encoded as a UTF-8 string under TLV tag
 * 10011100 when the pay-config request is serialized.
 */
package com.tordarex.home.bean.req;

import com.jolo.fd.codec.bean.BaseReq;
import com.jolo.fd.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 获取渠道的支付配置数据的请求数据
 */
public class GetGbaoPayConfigReq extends BaseReq {

    @TLVAttribute(tag = 10011100, charset = "UTF-8")
    private String gameCode;

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameCode() {
        return gameCode;
    }

}
