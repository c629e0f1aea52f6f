/*
 * A package-private function type that maps a Number to some converted Object.
 */
package jutils.json;

import java.util.function.Function;

@FunctionalInterface
interface NumberConverter extends Function<Number, Object> { }
