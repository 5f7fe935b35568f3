/*
 * Pairs a mutable, nullable tag with a URL; both default to null when omitted.
 */
package app.tags

class TagUrlPair(var tag: String? = null, var url: String? = null)
