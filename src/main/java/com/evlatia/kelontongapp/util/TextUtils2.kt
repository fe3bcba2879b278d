package com.evlatia.kelontongapp.util

import java.util.regex.Pattern

object TextUtils2 {

    /**
     * The first match of pattern in input, or "" when there is none.
     */
    fun findMatch(input: String, pattern: String): String {
        val m = Pattern.compile(pattern).matcher(input)
        return if (m.find()) m.group() else ""
    }
}
