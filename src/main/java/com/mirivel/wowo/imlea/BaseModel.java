/*
 * Serializable base entity that gives each LiteOrm-mapped subclass an auto-incremented primary key
 * in column "_id", defaulting to 0.
 */
package com.mirivel.wowo.imlea;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class BaseModel  implements Serializable {

    private static final long serialVersionUID=1l;
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Default("0")
    @Column("_id")
    public long id;
}
