// Stand-in for the Kakao SDK (not rebuilt).
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<RESULT> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(RESULT result);
}
