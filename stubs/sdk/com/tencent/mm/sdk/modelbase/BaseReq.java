// Stand-in for the old WeChat SDK's request type, which is not served; no member of it is called.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
