/*
 * Content-type function that returns null for every item.
 */
package org.daldano.androidtv.ui.home

internal object NullContentType : (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}
