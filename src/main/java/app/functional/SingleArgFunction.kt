package app.functional

import app.core.BaseFunction

/**
 * A function with one input.
 *
 * @param P1 The input parameter type of the function.
 * @param R The return value type of the function.
 */
fun interface SingleArgFunction<P1, R> : BaseFunction<R> {
    /**
     * Invokes the function with the given argument.
     *
     * @param arg the input argument.
     * @return the result of the function.
     */
    operator fun invoke(arg: P1): R
}
