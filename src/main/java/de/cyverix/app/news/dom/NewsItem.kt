package de.cyverix.app.news.dom

import java.io.Serializable

/**
 * An item of an RSS feed, or (isCategoryTitle) the title row of its category.
 */
class NewsItem(var isCategoryTitle: Boolean = false, var title: String? = null) : Serializable {
    var categoryTitle: String? = null
    var description: String? = null
    var shortDescription: String? = null
    var fullDescription: String? = null
    var link: String? = null
    var imageUrl: String? = null
    var pubdate: String? = null
    var guId: String? = null
}
