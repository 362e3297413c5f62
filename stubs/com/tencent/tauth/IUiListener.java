// Stand-in for the QQ open SDK (com.tencent.tauth, not served by the registry; the QQ app and its
// servers can't be reached here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
