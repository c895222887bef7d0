package com.tordarex.home.bean;

/**
 * 渠道的支付配置
 */
public class GbaoPayConfig {
    /**
     * As the server sent it; null when it sent none.
     */
    public Byte gbaoPayConfig;
}
