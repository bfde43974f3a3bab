package com.lorrenia.quasato.api;

import android.content.Context;

import com.lorrenia.framework.network.ServiceHolder;

/**
 * The general API as the application component hands it out; api() and getService() are the same
 * service under the two names its callers use.
 */
public class ApiClient {
    private final ServiceHolder<ApiService> service;

    public ApiClient(Context context) {
        this.service = new ServiceHolder<>(context.getApplicationContext(), ApiService.class);
    }

    public ApiService getService() {
        return service.get();
    }

    public ApiService api() {
        return getService();
    }
}
