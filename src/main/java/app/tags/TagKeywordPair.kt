/*
 * Pairs a mutable, nullable tag with a keyword; both default to null when omitted.
 */
package app.tags

class TagKeywordPair(var tag: String? = null, var keyword: String? = null)
