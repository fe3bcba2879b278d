/*
 * The interface that getInstance returns, covering disabling and worker alarm scheduling.
 */
package app.iris.analytics

interface IrisApi {
    fun disable()
    fun setAlarm(enable: Boolean, onStart: Boolean)

}
