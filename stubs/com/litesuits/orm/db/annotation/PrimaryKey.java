// Stand-in for LiteOrm's @PrimaryKey annotation (com.litesuits.orm.db.annotation.PrimaryKey); read at run time by com.litesuits.orm.LiteOrm.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        /** The database assigns the key on insert when the field still holds 0. */
        AUTO_INCREMENT,
        /** The bean carries its own key. */
        BY_MYSELF
    }
}
