package app.functional

import app.core.BaseFunction

/**
 * A function with two inputs.
 *
 * @param P1 The first input parameter type of the function.
 * @param P2 The second input parameter type of the function.
 * @param R The return value type of the function.
 */
fun interface TwoArgFunction<P1, P2, R> : BaseFunction<R> {
    /**
     * Invokes the function with the given pair of arguments.
     *
     * @param arg1 the first input argument.
     * @param arg2 the second input argument.
     * @return the result of the function.
     */
    operator fun invoke(arg1: P1, arg2: P2): R
}
