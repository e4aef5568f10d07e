/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves.
 * IUiListener: the outcome of a QQ request. The stand-ins only ever call onError.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
