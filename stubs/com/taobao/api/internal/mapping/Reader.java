// Stand-in for the Taobao TOP SDK (com.taobao.api): read access to one parsed reply object, as
// Converters uses it.
package com.taobao.api.internal.mapping;

import com.taobao.api.ApiException;

import java.util.List;

public interface Reader {

    boolean hasReturnField(String name);

    Object getPrimitiveObject(String name);

    Object getObject(String name, Class<?> type) throws ApiException;

    /**
     * The list under listName (wrapper key) and itemName, each item converted to type; null when
     * absent.
     */
    List<?> getListObjects(String listName, String itemName, Class<?> type) throws ApiException;
}
