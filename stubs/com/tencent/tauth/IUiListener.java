// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the SDK is not available here).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
