/*
 * Declares a runtime-retained annotation for types that carries one required string, readable
 * through reflection.
 */
package com.mirivel.wowo.view.debug;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表描述注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableDescription {
	String value();
}
