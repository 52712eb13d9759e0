package com.framework.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注字段由 ViewUtils.inject 填入 id 为 value 的 View；parentId 不为 0 时在该父 View 中查找。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();

    int parentId() default 0;
}
