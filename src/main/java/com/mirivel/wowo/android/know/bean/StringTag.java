/*
 * Describes one module, by id, name and type, as an adapter item. The factories fill only name and
 * type, and newSelectInstance also marks the item with adapter type 4. setAdapterType returns the
 * same object so calls can be chained, and canEdit allows editing only for module type "2".
 */
package com.mirivel.wowo.android.know.bean;

public class StringTag {
    private String moduleId;
    private String moduleName;
    private String moduleType;
    public int adapterType = 0;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Builds through newInstance and then sets adapter type 4 on the same object.
     */
    public static StringTag newSelectInstance(String name,String moduleType){
        return newInstance(name,moduleType).setAdapterType(4);
    }

    /**
     * The module id stays null and the adapter type stays 0.
     */
    public static StringTag newInstance(String moduleName,String moduleType){
        StringTag stringTag = new StringTag();
        stringTag.setModuleType(moduleType);
        stringTag.setModuleName(moduleName);
        return stringTag;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public StringTag setAdapterType(int adapterType) {
        this.adapterType = adapterType;
        return this;
    }

    /**
     * Prints only the name and the adapter type.
     */
    @Override
    public String toString() {
        return "{" +
                ", moduleName='" + moduleName + '\'' +
                ", adapterType=" + adapterType +
                '}';
    }

    /**
     * Only module type "2" is editable; null or any other type returns false.
     */
    public boolean canEdit(){
        return "2".equals(moduleType);
    }
}
