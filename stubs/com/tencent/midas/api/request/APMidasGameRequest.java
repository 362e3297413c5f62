// Stand-in for Tencent Midas pay (com.tencent.midas, not served by the registry; its payment service
// can't be reached here). The request init takes.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
