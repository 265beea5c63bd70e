package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the chat app's SDK (which can't be had here): a request from the chat app.
 */
public abstract class BaseReq {
}
