/*
 * Set whose elements are the keys of a ConcurrentHashMap, each mapped to one shared marker object,
 * so every operation inherits that map's thread safety and its refusal of null elements with
 * NullPointerException. Iteration walks the live key set, is weakly consistent and never throws
 * ConcurrentModificationException.
 */
package com.evvotec.englisheveryday.utils.common;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/***
 * Thread-safe set backed by a ConcurrentHashMap.
 * @param <E>
 */
public class ConcurrentSet<E> extends AbstractSet<E> implements Set<E> {

    private static final Object PRESENT = new Object();
    private final ConcurrentMap<E, Object> map;

    public ConcurrentSet() {
        map = new ConcurrentHashMap<>();
    }

    public boolean add(E o) {
        return map.put(o, PRESENT) == null;
    }

    public void clear() {
        map.clear();
    }

    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    public boolean remove(Object o) {
        return map.remove(o) == PRESENT;
    }

    public int size() {
        return map.size();
    }

}
