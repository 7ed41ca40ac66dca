// Stand-in for the analytics wrapper com.dotools.umlibrary.UMPostUtils (no registry serves it).
// It sends nothing anywhere: it records the events, pages and grants it is given, in order.
package com.dotools.umlibrary

import android.app.Activity
import android.content.Context

object UMPostUtils {
    /** Everything recorded so far, one line per call ("event id", "event id {map}", "page+ name"...). */
    val events: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    var initialized = false
    var policyGranted = false

    fun preInit(context: Context, appKey: String, channel: String?) {
    }

    fun init(context: Context) {
        initialized = true
    }

    fun setDebugLog(debug: Boolean) {
    }

    fun onActivityResume(activity: Activity) {
        events.add("resume " + activity.localClassName)
    }

    fun onActivityPause(activity: Activity) {
        events.add("pause " + activity.localClassName)
    }

    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
    }

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {
        events.add(eventId + " " + map)
    }

    fun onPageStart(page: String) {
        events.add("page+ $page")
    }

    fun onPageEnd(page: String) {
        events.add("page- $page")
    }

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        policyGranted = granted
    }

    fun onKillProcess(context: Context) {
        events.add("kill")
    }
}
