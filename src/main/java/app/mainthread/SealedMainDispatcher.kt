/*
 * Sealed base for main dispatchers, so subclasses must share this module and package.
 */
package app.mainthread

import lg.n1_2

sealed class SealedMainDispatcher : n1_2()
