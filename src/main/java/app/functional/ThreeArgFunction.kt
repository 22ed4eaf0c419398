package app.functional

import app.core.BaseFunction

/**
 * A function with three inputs.
 *
 * @param P1 The first input parameter type of the function.
 * @param P2 The second input parameter type of the function.
 * @param P3 The third input parameter type of the function.
 * @param R The return value type of the function.
 */
interface ThreeArgFunction<P1, P2, P3, R> : BaseFunction<R>
