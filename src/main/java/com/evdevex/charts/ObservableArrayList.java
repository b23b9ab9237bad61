/*
 * Wraps ArrayList so that its overridden add, set, remove, clear and addAll calls first change the
 * list through the super method and then notify each registered listener with the index, element
 * or start position of the change. Listeners are kept in registration order, without nulls or
 * duplicates. Removing by object first looks up the element's index. addAll without an index
 * forwards to the indexed form at the list's end, so both report onAddAll.
 */
package com.evdevex.charts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * An ArrayList that tells its listeners about every change, after the change is made. A source
 * shared by a series and its indicators keeps one listener per data manager.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    /**
     * Listeners are notified in the order they were registered.
     */
    private final ArrayList<OnCollectionChangedListener> mListeners = new ArrayList<>();

    public void setOnCollectionChangedListener(OnCollectionChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnCollectionChangedListener(OnCollectionChangedListener... listeners) {
        mListeners.removeAll(Arrays.asList(listeners));
    }

    /**
     * Each notification loop works on this copy, so a listener can register or remove listeners
     * during a callback without a ConcurrentModificationException from iterating mListeners
     * directly.
     */
    private OnCollectionChangedListener[] listeners() {
        return mListeners.toArray(new OnCollectionChangedListener[0]);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        for (OnCollectionChangedListener listener : listeners()) {
            listener.onAddObject(object);
        }
        return true;
    }

    @Override
    public void add(int index, T object) {
        // super.add throws IndexOutOfBoundsException for an index outside 0..size, and then no
        // listener is called.
        super.add(index, object);
        for (OnCollectionChangedListener listener : listeners()) {
            listener.onAddIndex(index, object);
        }
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        for (OnCollectionChangedListener listener : listeners()) {
            listener.onSetObject(index, old, object);
        }
        return old;
    }

    @Override
    public boolean remove(Object object) {
        // indexOf matches with equals, so when there are duplicates the first equal element is
        // removed; a missing object returns false and notifies no one.
        int index = indexOf(object);
        if (index < 0)
            return false;
        super.remove(index);
        // The data manager finds a point removed by object through its index.
        if (object instanceof ChartDataPoint)
            ((ChartDataPoint) object).index = index;
        for (OnCollectionChangedListener listener : listeners()) listener.onRemoveObject(object);
        return true;
    }

    @Override
    public T remove(int index) {
        T removed = super.remove(index);
        for (OnCollectionChangedListener listener : listeners()) {
            listener.onRemoveIndex(index, removed);
        }
        return removed;
    }

    @Override
    public void clear() {
        // Listeners are told even when the list was already empty.
        super.clear();
        for (OnCollectionChangedListener listener : listeners()) {
            listener.onClearList();
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // Appending 3 items to a list of 5 reports onAddAll(5).
        return addAll(size(), collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        // An empty collection leaves the list unchanged, and then no listener is called.
        boolean changed = super.addAll(index, collection);
        if (changed) {
            // Only the start index is passed; listeners get no count or elements.
            for (OnCollectionChangedListener listener : listeners()) listener.onAddAll(index);
        }
        return changed;
    }

    public interface OnCollectionChangedListener {
        void onSetObject(int index, Object object);

        /** A set, told with the element it replaced. By default only the new one is passed on. */
        default void onSetObject(int index, Object oldObject, Object object) {
            onSetObject(index, object);
        }

        void onAddIndex(int index, Object object);

        void onAddObject(Object object);

        void onRemoveIndex(int index, Object object);

        void onRemoveObject(Object object);

        void onClearList();

        void onAddAll(int startIndex);
    }
}
