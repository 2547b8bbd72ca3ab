/*
 * Lets an item decide whether it matches a search word.
 */
package com.mirivel.wowo.android.search.bean;

public interface ISearchMatch {

    boolean searchMatch(String word);
}
