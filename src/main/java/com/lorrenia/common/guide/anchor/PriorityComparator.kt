/*
 * Orders guides by ascending priority (0 before 5); ties keep insertion order under sortedWith.
 */
package com.lorrenia.common.guide.anchor

class PriorityComparator : Comparator<GuideItem> {
    override fun compare(o1: GuideItem, o2: GuideItem): Int {
        return compareValues<Int>(o1.priority, o2.priority)
    }
}
