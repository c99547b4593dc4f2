/*
 * Stand-in for the WeChat SDK's API handle (billing is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /**
     * Hands a pay request to WeChat; false when it was not sent.
     */
    boolean sendReq(PayReq req);
}
