/*
 * Uploads a new group avatar in three steps. It first requests an upload URL for the group, then
 * uploads the bitmap there through ImageUploader, then sends updateGroupDetail with
 * UpdateGroupInfoRequest(null, true, null). The resulting GroupDetailBean is what the Observable
 * emits. The File and Uri overloads first decode and resize the image, while the Bitmap overload
 * uploads as given. Each chain gets the network schedulers, and nothing happens until it is
 * subscribed.
 */
package com.lorrenia.chatlib.utils

import android.graphics.Bitmap
import android.net.Uri
import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrlResponseBean
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.framework.App
import com.lorrenia.framework.network.ImageUploader
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.PhotoUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

class GroupAvatarUploader {

    /**
     * 上传群组头像
     */
    fun uploadAvatar(groupId: String, file: File): Observable<GroupDetailBean> {
        return ChatHttpClient.API.service()
            .getGroupAvatarUploadUrl(groupId)
            .flatMap { response ->
                val url = response.uploadUrl
                // Decoding happens only after the upload URL has arrived, so an unreadable file
                // still costs that request. A null bitmap ends the chain with
                // IllegalStateException, and nothing is uploaded.
                val bitmap = loadBitmap(file)
                if (bitmap == null) {
                    Observable.defer { Observable.error<GroupDetailBean>(IllegalStateException()) }
                } else {
                    ImageUploader.upload(url, bitmap).flatMap {
                        val request = UpdateGroupInfoRequest(null, true, null)
                        ChatHttpClient.API.service().updateGroupDetail(groupId, request)
                    }
                }
            }
            .compose(AsyncSchedulers.applyNetworkSchedulers())
    }

    /**
     * 上传群组头像
     */
    fun uploadAvatar(groupId: String, fileUri: Uri): Observable<GroupDetailBean> {
        // Only the Uri's path component is used, as a filesystem path.
        val file = File(fileUri.path)
        return uploadAvatar(groupId, file)
    }

    /**
     * 上传群组头像
     */
    fun uploadAvatar(groupId: String, bitmap: Bitmap): Observable<GroupDetailBean> {
        return ChatHttpClient.API.service().getGroupAvatarUploadUrl(groupId)
            .flatMap(AvatarUploadFunction(bitmap, groupId))
            .compose(AsyncSchedulers.applyNetworkSchedulers())
    }

    /**
     * 读取并缩放Bitmap
     */
    private fun loadBitmap(file: File): Bitmap? {
        // The image is decoded through PhotoUtils with the application context and passed to
        // BitmapUtils.resize with 1024; a null result makes the File overload fail.
        return BitmapUtils.resize(PhotoUtils.loadBitmap(App.INSTANCE, Uri.fromFile(file)), 1024)
    }

    /**
     * Performs the same upload-then-update steps as the File overload, packaged as an Rx Function
     * so the Bitmap overload can hand it to flatMap. It holds the bitmap and the group id.
     */
    private class AvatarUploadFunction(private val bitmap: Bitmap, private val groupId: String) : Function<GroupAvatarUploadUrlResponseBean, Observable<GroupDetailBean>> {

        override fun apply(t: GroupAvatarUploadUrlResponseBean): Observable<GroupDetailBean> = uploadAndUpdate(t)

        private fun uploadAndUpdate(response: GroupAvatarUploadUrlResponseBean): Observable<GroupDetailBean> {
            val url = response.uploadUrl
            return ImageUploader.upload(url, bitmap).flatMap {
                val request = UpdateGroupInfoRequest(null, true, null)
                ChatHttpClient.API.service().updateGroupDetail(groupId, request)
            }
        }
    }
}
