package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for PlaceHolderView's annotation of the same name (com.mindorks.placeholderview, read
 * at run time by the stand-in PlaceHolderView). Calls the method when the row view of this id is
 * long-pressed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LongClick {
    int value();
}
