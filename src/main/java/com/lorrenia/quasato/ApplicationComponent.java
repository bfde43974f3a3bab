/*
 * Builds both holders once in the constructor and returns the same instances on every call;
 * apiClient() and getApiClient() return one object under two names.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.club.network.ClubApiService;
import com.lorrenia.framework.network.ServiceHolder;
import com.lorrenia.quasato.api.ApiClient;

/**
 * What QuasaToApplication.getApplicationComponent() hands out: the general API client and the club
 * API (httpClient), each made once.
 */
public class ApplicationComponent {
    private final ApiClient apiClient;
    private final ServiceHolder<ClubApiService> httpClient;

    public ApplicationComponent(Context context) {
        this.apiClient = new ApiClient(context);
        // Built with the application context rather than the context passed in.
        this.httpClient = new ServiceHolder<>(context.getApplicationContext(), ClubApiService.class);
    }

    public ApiClient apiClient() {
        return apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public ClubApiService getHttpClient() {
        return httpClient.get();
    }
}
