package com.zenretec.library.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class whose names must survive shrinking (models that Gson fills by name). */
@Retention(RetentionPolicy.CLASS)
public @interface NotProguard {
}
