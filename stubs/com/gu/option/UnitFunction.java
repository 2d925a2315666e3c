package com.gu.option;

/**
 * Stand-in for com.gu:option's UnitFunction, as dirchooser 3.2 uses it at run time: a callback
 * that takes the option's value and returns nothing.
 */
public interface UnitFunction<T> {
    void apply(T value);
}
