package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for PlaceHolderView's annotation of the same name (com.mindorks.placeholderview, read
 * at run time by the stand-in PlaceHolderView). Runs the method (private allowed) each time the
 * row is bound, after its @View fields are set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Resolve {
}
