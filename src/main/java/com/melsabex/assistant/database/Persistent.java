/*
 * Runtime field annotation; BaseStore.getBindingSpecs binds a getter's field only when it carries
 * this annotation with enabled true, the default.
 */
package com.melsabex.assistant.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persistent {
	
	public boolean enabled() default true;
	public boolean nullable() default true;
}
