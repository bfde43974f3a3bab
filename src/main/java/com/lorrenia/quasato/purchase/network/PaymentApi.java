/*
 * Declares the purchase flow's three REST calls, each returning an RxJava Observable from the
 * service PurchaseNetwork builds. The product list is filtered by country and language. A purchase
 * order is posted as a form carrying the user's token, the product and any store receipt fields. A
 * result report goes out as a JSON body. Both posts put the app's version code and channel in the
 * URL query rather than the body.
 */
package com.lorrenia.quasato.purchase.network;

import com.lorrenia.framework.network.model.UploadResponse;
import com.lorrenia.quasato.purchase.network.model.request.TrackPaymentBody;
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse;
import com.lorrenia.quasato.purchase.network.model.response.RecordPaymentResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The payment API: the diamond products on sale, the server-side order of a purchase (with the
 * store receipt when there is one) and the purchase-result report.
 */
public interface PaymentApi {

    @GET("purchase/products")
    Observable<ProductResponse> getChargeProduct(@Query("country") String country,
                                                 @Query("language") String language);

    /**
     * FormUrlEncoded is required for the Field parameters, which form the body, while the Query
     * parameters still go into the URL.
     */
    @FormUrlEncoded
    @POST("purchase/orders")
    Observable<RecordPaymentResponse> getPurchaseRecord(@Field("token") String token,
                                                        @Field("user_id") String userId,
                                                        @Field("product_id") String productId,
                                                        @Field("receipt") String receipt,
                                                        @Field("signature") String signature,
                                                        @Field("transaction_id") String transactionId,
                                                        @Query("version_code") int versionCode,
                                                        @Query("channel") String channel);

    /**
     * TrackPaymentBody is sent as JSON with order_id and code keys, where order_id is -1 when
     * there is no order.
     */
    @POST("purchase/track")
    Observable<UploadResponse> trackPayment(@Query("version_code") int versionCode,
                                            @Query("channel") String channel,
                                            @Body TrackPaymentBody body);
}
