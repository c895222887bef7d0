// Stand-in for the channel SDK's payment bean (com.sollarix.psdk): only what the project calls.
package com.sollarix.psdk.bean;

public class Payment {
    final String orderId;
    final String productId;
    final String productName;
    final String productDesc;
    final int ratio;
    final int payMoney;
    final String extension;

    public Payment(String orderId, String productId, String productName, String productDesc, int ratio,
                   int payMoney, String extension) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.ratio = ratio;
        this.payMoney = payMoney;
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "Payment{orderId=" + orderId + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", ratio=" + ratio + ", payMoney=" + payMoney
                + ", extension=" + extension + "}";
    }
}
