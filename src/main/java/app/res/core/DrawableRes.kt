package app.res.core

import com.evlatia.kelontongapp.R

/**
 * The notification drawables.
 */
object DrawableRes {
    const val icPersistentClose = R.drawable.ic_persistent_close
    const val icPersistentCloseDark = R.drawable.ic_persistent_close_dark
}
