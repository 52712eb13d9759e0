/*
 * Runtime field annotation carrying a resource id and a ResType, the two arguments
 * ResLoader.loadRes takes besides a Context.
 */
package com.framework.xutils.view.annotation;

import com.framework.xutils.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {
    int id();

    ResType type();
}
