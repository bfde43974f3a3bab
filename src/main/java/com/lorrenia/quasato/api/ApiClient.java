package com.lorrenia.quasato.api;

import android.content.Context;

import com.lorrenia.framework.network.NetworkFactory;

/**
 * The general API as the application component hands it out; api() and getService() are the same
 * service under the two names its callers use.
 */
public class ApiClient {
    private final Context context;
    private volatile ApiService service;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public ApiService getService() {
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    service = new NetworkFactory.ServiceFactory(context).create(ApiService.class);
                }
            }
        }
        return service;
    }

    public ApiService api() {
        return getService();
    }
}
