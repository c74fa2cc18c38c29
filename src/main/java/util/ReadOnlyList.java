/*
 * Wraps a copy of the varargs array, so later changes to the caller's array don't show;
 * AbstractList's add, set and remove throw UnsupportedOperationException.
 */
package util;

import java.util.AbstractList;

/**
 * A list that can't be changed once made.
 */
public final class ReadOnlyList<E> extends AbstractList<E> {

    private final E[] items;

    private ReadOnlyList(E[] items) {
        this.items = items;
    }

    @SafeVarargs
    public static <E> ReadOnlyList<E> of(E... items) {
        return new ReadOnlyList<E>(items.clone());
    }

    @Override
    public E get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
