package net.evretro.hsjpro.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide coroutine scope for background work that outlives a screen (log upload). A failing job
 * does not cancel the others.
 */
object AppScope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun getScope(): CoroutineScope = scope
}
