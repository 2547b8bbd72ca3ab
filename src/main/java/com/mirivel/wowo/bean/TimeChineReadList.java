/*
 * Keeps a capped, ordered list of strings in which the oldest entries are dropped from the front
 * once the cap is reached. The no-argument constructor reads the cap from AppConfigUtils. toSet
 * and toQueueSet convert to and from a Set, presumably for storage.
 */
package com.mirivel.wowo.bean;

import com.mirivel.wowo.util.sharepreference.AppConfigUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

public class TimeChineReadList extends LinkedList<String> {
    /**
     * The 500 default applies only to lists built from a collection, because the no-argument
     * constructor replaces it with the configured value.
     */
    private int maxRecordCount = 500;

    public TimeChineReadList() {
        maxRecordCount = AppConfigUtils.get().getTimeChineMaxRecordCount();
    }

    public TimeChineReadList(Collection<? extends String> collection) {
        super(collection);
    }

    /**
     * This trims the list itself, not a copy, removing the oldest entries. Example: 503 entries
     * with a cap of 500 lose the first 3. The LinkedHashSet keeps insertion order and drops
     * repeats.
     */
    public Set<String> toSet() {
        if (size() > maxRecordCount) {
            int deleteCount = size() - maxRecordCount;
            for (int i = 0; i < deleteCount; i++) {
                removeFirst();
            }
        }

        return new LinkedHashSet<String>(this);
    }

    /**
     * A null or empty set gives a list with the configured cap. A non-empty set keeps the 500
     * default cap and is not trimmed until toSet or addLast runs.
     */
    public static TimeChineReadList toQueueSet(Set<String> set) {
        if (set == null || set.isEmpty()) {
            return new TimeChineReadList();
        }

        return new TimeChineReadList(set);
    }

    /**
     * Only addLast is overridden. Other insertion methods inherited from LinkedList do not check
     * the cap here.
     */
    @Override
    public void addLast(String object) {
        if (size() >= maxRecordCount) {
            removeFirst();
        }
        super.addLast(object);
    }
}
