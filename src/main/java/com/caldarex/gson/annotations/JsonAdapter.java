package com.caldarex.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates the adapter class to be used to convert a type or a field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface JsonAdapter {
  /**
   * The adapter class.
   */
  Class<?> value();

  /**
   * Whether the adapter should be null-safe. Defaults to true.
   */
  boolean nullSafe() default true;
}
