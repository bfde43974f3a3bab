/*
 * Holds the four animation resource ids for an activity's open and close transitions. Two
 * instances are equal when all four ids match, and the hash is built from the same four ids.
 */
package com.lorrenia.photoalbum.internal.model

/*
 * Transition resource data type
 */
class PendingTransition(
    @JvmField val openEnterAnimResId: Int,
    @JvmField val openExitAnimResId: Int,
    @JvmField val closeEnterAnimResId: Int,
    @JvmField val closeExitAnimResId: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PendingTransition) return false
        return (openEnterAnimResId == other.openEnterAnimResId
            && openExitAnimResId == other.openExitAnimResId
            && closeEnterAnimResId == other.closeEnterAnimResId
            && closeExitAnimResId == other.closeExitAnimResId)
    }

    /**
     * Worked example: the ids 1, 2, 3 and 4 give 1, then 33, then 1026, then 31810. Int overflow
     * wraps around, which only changes the hash value.
     */
    override fun hashCode(): Int {
        var result = openEnterAnimResId
        result = 31 * result + openExitAnimResId
        result = 31 * result + closeEnterAnimResId
        result = 31 * result + closeExitAnimResId
        return result
    }

    /**
     * The labels use longer names than the fields.
     */
    override fun toString(): String {
        return "PendingTransition(" +
            "activityOpenEnterAnimationResId=$openEnterAnimResId, " +
            "activityOpenExitAnimationResId=$openExitAnimResId, " +
            "activityCloseEnterAnimationResId=$closeEnterAnimResId, " +
            "activityCloseExitAnimationResId=$closeExitAnimResId)"
    }

}
