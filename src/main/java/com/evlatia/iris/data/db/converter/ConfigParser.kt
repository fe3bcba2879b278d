package com.evlatia.iris.data.db.converter

import app.iris.config.Configuration
import com.google.gson.Gson

class ConfigParser {

    /*
    Never throws: invalid json falls back to the default configuration.
    */
    fun parseConfig(json: String) =
        try {
            // Malformed JSON throws here and is caught below.
            Gson().fromJson(json, Configuration::class.java)
        } catch (ex: Exception) {
            // Any failure gives a default Configuration.
            Configuration()
        }

}
