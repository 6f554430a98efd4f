package app.ui.dialog

import kotlinx.coroutines.CoroutineScope

/**
 * Builds a coroutine body that runs [block] once.
 */
fun ioCoroutine(block: suspend () -> Unit): suspend CoroutineScope.() -> Unit =
    { block() }
