/*
 * Holds two fixed lists of event names; IrisAnalytics checks analyticsEvents to decide which
 * events may be sent at once instead of stored.
 */
package app.iris.analytics

object AnalyticsEventNames {
    val analyticsEvents = listOf(
        "clickLogin",
        "loginSuccess",
        "clickRegister",
        "openScreen",
        "view_item",
        "clickSearch",
        "pushClicked",
        "pushReceived",
        "appInstall",
        "appSiteOpen"
    )

    val pushAndInAppEvents = listOf(
        "pushClicked", "pushReceived", "appInstall", "appSiteOpen",
        "pushDismissed", "inappReceived", "inappClicked", "inappDismissed"
    )
}
