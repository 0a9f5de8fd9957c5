// Stand-in for the BOC Macau pay SDK's result callback (com.bocmacausdk.sdk.BocAasCallBack): the
// result as JSON text, e.g. {"resultCode":"1003"}.
package com.bocmacausdk.sdk;

public interface BocAasCallBack {

    void callback(String appResponse);
}
