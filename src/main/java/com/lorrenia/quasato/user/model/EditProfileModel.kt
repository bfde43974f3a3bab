/*
 * Holds a Gson-mapped profile edit payload. update fills it from a UserModel, and isEmpty reports
 * whether any field is set. update returns the same instance, so calls can be chained.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.user.profile.CareerInfoModel
import com.lorrenia.quasato.user.profile.EducationInfoModel

class EditProfileModel {
    @SerializedName("full_name")
    var fullName: String? = null

    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = null

    @JvmField
    @SerializedName("email")
    var email: String? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("birth_date")
    var birthday: Int? = null

    @SerializedName("hometown")
    var hometown: String? = null

    @SerializedName("education")
    var education: ArrayList<EducationInfoModel>? = null

    @SerializedName("career")
    var career: ArrayList<CareerInfoModel>? = null

    @SerializedName("signature")
    var signature: String? = null

    /**
     * Copies the scalar profile fields from user and leaves education and career as they are. A
     * null user changes nothing, and this instance is returned.
     */
    fun update(user: UserModel?): EditProfileModel {
        user ?: return this
        stageName = user.stageName
        fullName = user.fullName
        email = user.email
        gender = user.gender
        // A birthday that is not numeric, such as "1990-01-01", becomes null through toIntOrNull
        // instead of throwing.
        birthday = user.birthday?.toIntOrNull()
        hometown = user.hometown
        signature = user.signature
        return this
    }

    /**
     * True only when every field is null or empty. An empty string counts as unset for text
     * fields, while a gender or birthday of 0 still counts as set.
     */
    fun isEmpty(): Boolean {
        return (stageName.isNullOrEmpty()
                && fullName.isNullOrEmpty()
                && email.isNullOrEmpty()
                && gender == null
                && birthday == null
                && hometown.isNullOrEmpty()
                && CollectionUtils.isEmpty(education)
                && CollectionUtils.isEmpty(career)
                && signature.isNullOrEmpty())
    }
}
