// Stand-in for LiteOrm's @Default annotation (com.litesuits.orm.db.annotation.Default); read at run time by com.litesuits.orm.LiteOrm.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Default {
    String value();
}
