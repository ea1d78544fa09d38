// Stand-in for the ad service client: there is no ad service here, so every request fails.
package com.qq.e.o.d;

import java.io.IOException;

public class AdRequester {

    public interface AdCallback<T> {
        void onSuccess(int code, T result);

        void onFailed(int code, Throwable error);
    }

    public static <T> void request(Object request, Class<T> responseType, AdCallback<T> callback) {
        if (callback != null) {
            callback.onFailed(-1, new IOException("no ad service"));
        }
    }
}
