// Stand-in for Facebook SDK's FacebookCallback (no Facebook here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
