package com.qq.e.o.data.api;

/**
 * The ad service's answer to an AdConfigReq; nothing in it is read.
 */
public class AdConfigResp {
}
