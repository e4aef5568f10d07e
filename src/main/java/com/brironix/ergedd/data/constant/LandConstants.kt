/*
 * Image query suffixes and album category ids, with TAB mapping each tab position to a category id
 * and its label.
 */
package com.brironix.ergedd.data.constant

import kotlin.jvm.JvmField

object LandConstants {
    /**
     * Both suffixes begin with ?, so append them only to a URL that has no query of its own.
     */
    const val SMALL_CARD_QUERY = "?imageView2/1/w/450/h/252/format/jpg/q/87"
    const val BIG_CARD_QUERY = "?imageView2/1/w/700/h/388/format/jpg/q/87"
    const val ALBUM_CATEGORY_ID_SONG = 1 // 儿歌
    const val ALBUM_CATEGORY_ID_ENGLISH = 2 // 英语
    const val ALBUM_CATEGORY_ID_STORY = 3 // 故事
    const val ALBUM_CATEGORY_ID_CARTOON = 4 // 动画

    /**
     * Tab keys are not category ids: TAB[1] is (4, 动画) and TAB[2] is (1, 儿歌).
     */
    @JvmField
    val TAB = mapOf(
        1 to (ALBUM_CATEGORY_ID_CARTOON to "动画"), // Tab子页-父栏目
        2 to (ALBUM_CATEGORY_ID_SONG to "儿歌"),
        3 to (ALBUM_CATEGORY_ID_ENGLISH to "英语"),
        4 to (ALBUM_CATEGORY_ID_STORY to "故事")
    )
}
