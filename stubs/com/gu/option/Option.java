package com.gu.option;

import java.util.NoSuchElementException;

/**
 * Stand-in for com.gu:option's Option, with the members dirchooser 3.2 calls at run time (none,
 * some, option, get, foreach): a value that may be absent.
 */
public class Option<T> {
    private static final Option<Object> NONE = new Option<>(null, false);

    private final T value;
    private final boolean defined;

    private Option(T value, boolean defined) {
        this.value = value;
        this.defined = defined;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value, true);
    }

    /** some(value), or none() for null. */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (!defined) {
            throw new NoSuchElementException("Option is empty");
        }
        return value;
    }

    /** Calls the function with the value, if there is one. */
    public void foreach(UnitFunction<? super T> function) {
        if (defined) {
            function.apply(value);
        }
    }
}
