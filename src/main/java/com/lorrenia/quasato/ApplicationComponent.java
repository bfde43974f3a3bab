package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.club.network.ClubApiService;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.quasato.api.ApiClient;

/**
 * What QuasaToApplication.getApplicationComponent() hands out: the general API client and the club
 * API (httpClient), each made once.
 */
public class ApplicationComponent {
    private final Context context;
    private final ApiClient apiClient;
    private volatile ClubApiService httpClient;

    public ApplicationComponent(Context context) {
        this.context = context.getApplicationContext();
        this.apiClient = new ApiClient(this.context);
    }

    public ApiClient apiClient() {
        return apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public ClubApiService getHttpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new NetworkFactory.ServiceFactory(context).create(ClubApiService.class);
                }
            }
        }
        return httpClient;
    }
}
