// Stand-in for Tencent Midas pay (com.tencent.midas, not served by the registry; its payment service
// can't be reached here). A purchase of goods by token; reserv comes back as the answer's payReserve1.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {

    public int tokenType;
    public String goodsTokenUrl;
    public String saveValue;
    public boolean isCanChange;
    public String reserv;
    public final ExtendInfo extendInfo = new ExtendInfo();
    public final MpInfo mpInfo = new MpInfo();

    public static class ExtendInfo {
        public boolean isShowNum;
    }

    public static class MpInfo {
        public String payChannel;
    }
}
