/*
 * Plain holder for an error code, message and optional detail passed to ShareCallback.onError.
 */
package com.melsabex.dsharesdk.a;

/**
 * 错误信息
 */
public class ShareError {
	/** 错误信息 **/
	public String message;
	/** 错误码 **/
	public int code;
	/** 错误详情，可能包含一些上下文 **/
	public String detail;

	public ShareError() {
	}

	public ShareError(int errorCode, String message, String detail) {
		this.message = message;
		this.code = errorCode;
		this.detail = detail;
	}
}
