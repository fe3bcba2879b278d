/*
 * Parses numeric text and yields 0 for null, malformed or out-of-range input.
 */
package app.util.parse

fun parseLong(value: String?): Long = value?.toLongOrNull() ?: 0L
fun parseInt(value: String?): Int = value?.toIntOrNull() ?: 0
