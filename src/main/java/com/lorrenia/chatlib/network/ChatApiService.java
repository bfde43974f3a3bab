/*
 * Declares the Retrofit endpoints that upload and update a group's avatar and details, each
 * returning an RxJava Observable.
 */
package com.lorrenia.chatlib.network;

import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrlResponseBean;
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest;
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/** The chat API: where to upload a group's avatar, and the group's details. */
public interface ChatApiService {

    /**
     * The group id fills the path segment, and the response carries the URL to upload the avatar
     * to.
     */
    @GET("chat/groups/{group_id}/avatar-upload-url")
    Observable<GroupAvatarUploadUrlResponseBean> getGroupAvatarUploadUrl(@Path("group_id") String groupId);

    /**
     * The request is serialized as the PATCH body, and the updated group detail comes back.
     */
    @PATCH("chat/groups/{group_id}")
    Observable<GroupDetailBean> updateGroupDetail(@Path("group_id") String groupId, @Body UpdateGroupInfoRequest request);
}
