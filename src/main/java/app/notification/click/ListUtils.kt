/*
 * Adds a check for whether an ArrayList holds exactly one element.
 */
package app.notification.click

fun <T> ArrayList<T>.isSingleItem() = size == 1
