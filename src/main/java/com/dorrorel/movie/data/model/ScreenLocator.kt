/*
 * Describes where a tapped item leads as a set of optional string arguments. The interface is
 * implemented by response models such as Slider, and makeLocator builds one in code from named
 * arguments.
 */
package com.dorrorel.movie.data.model

/**
 * Where a tapped item leads: goto names the screen, the other fields its arguments.
 */
interface ScreenLocator {
    val goto: String?
    val url: String?
    val list: String?
    val listName: String?
    val taxonomySlug: String?
    val termID: String?
    val termSlug: String?
    val IMDbID: String?
    val postID: String?
    val pt: String?
}

/**
 * Every parameter defaults to null, so a caller names only the fields its target screen needs, for
 * example makeLocator(goto = x, postID = y). The result is an anonymous object, not a data class,
 * so two locators with equal fields still compare unequal and have no field-listing toString.
 */
fun makeLocator(
    goto: String? = null,
    url: String? = null,
    list: String? = null,
    listName: String? = null,
    taxonomySlug: String? = null,
    termID: String? = null,
    termSlug: String? = null,
    IMDbID: String? = null,
    postID: String? = null,
    pt: String? = null,
): ScreenLocator {
    return object : ScreenLocator {
        override val goto: String? = goto
        override val url: String? = url
        override val list: String? = list
        override val listName: String? = listName
        override val taxonomySlug: String? = taxonomySlug
        override val termID: String? = termID
        override val termSlug: String? = termSlug
        override val IMDbID: String? = IMDbID
        override val postID: String? = postID
        override val pt: String? = pt
    }
}
