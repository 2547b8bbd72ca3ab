/*
 * Stores, as a table row, the fields a user has entered while creating a space station, so the
 * form can be filled in again later. configCreateSpaceEditBean copies the fields from a
 * SpaceStationBean into this row, and configSpaceStationBean copies them back. hasValue tells
 * whether anything was captured.
 */
package com.mirivel.wowo.android.spacestation.db;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * 创建空间编辑内容保存
 */
@Table("t_space_create_space_edit")
@TableDescription("创建空间站退出保存资料")
public class CreateSpaceEditBean {

    /**
     * Assigned by the database on insert; never copied to or from SpaceStationBean.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;

    public String name;

    public String subjectId;
    public String subjectName;

    public String specialtyId;
    public String specialtyName;

    public String describe;

    public String coverPath;


    /**
     * Overwrites all seven fields of the given bean, nulls included, and returns that same bean;
     * the argument must not be null.
     */
    public SpaceStationBean configSpaceStationBean(SpaceStationBean bean) {
        bean.setName(name);

        bean.setSubjectId(subjectId);
        bean.setSubjectName(subjectName);

        bean.setSpecialtyId(specialtyId);
        bean.setSpecialtyName(specialtyName);

        bean.setDescribe(describe);

        bean.setCoverPath(coverPath);
        return bean;
    }

    /**
     * A null bean leaves every field as it was; returns this so it can be chained after the
     * constructor.
     */
    public CreateSpaceEditBean configCreateSpaceEditBean(SpaceStationBean bean) {
        if (bean != null) {
            name = bean.getName();

            subjectId = bean.getSubjectId();
            subjectName = bean.getSubjectName();

            specialtyId = bean.getSpecialtyId();
            specialtyName = bean.getSpecialtyName();

            describe = bean.getDescribe();

            coverPath = bean.getCoverPath();
        }
        return this;
    }

    /**
     * True when at least one of the seven copied fields is non-null; id is ignored, so a row saved
     * from a null bean yields false.
     */
    public boolean hasValue() {

        return name != null || subjectId != null ||
                subjectName != null || specialtyId != null || specialtyName != null || coverPath != null || describe != null;

    }


    /**
     * Mixes the seven content fields in a fixed order with the 31 multiplier and leaves out id, so
     * two rows with the same content hash alike; reordering these lines changes every value.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (coverPath != null ? coverPath.hashCode() : 0);
        result = 31 * result + (subjectName != null ? subjectName.hashCode() : 0);
        result = 31 * result + (subjectId != null ? subjectId.hashCode() : 0);
        result = 31 * result + (specialtyName != null ? specialtyName.hashCode() : 0);
        result = 31 * result + (specialtyId != null ? specialtyId.hashCode() : 0);
        result = 31 * result + (describe != null ? describe.hashCode() : 0);
        return result;
    }
}
