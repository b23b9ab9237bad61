package com.evdevex.charts;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that tells its listener about every change, after the change is made.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    private OnCollectionChangedListener mListener;

    public void setOnCollectionChangedListener(OnCollectionChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        if (mListener != null) {
            mListener.onAddObject(object);
        }
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        if (mListener != null) {
            mListener.onAddIndex(index, object);
        }
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        if (mListener != null) {
            mListener.onSetObject(index, object);
        }
        return old;
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index < 0)
            return false;
        super.remove(index);
        if (mListener != null) {
            // The data manager finds a point removed by object through its index.
            if (object instanceof ChartDataPoint)
                ((ChartDataPoint) object).index = index;
            mListener.onRemoveObject(object);
        }
        return true;
    }

    @Override
    public T remove(int index) {
        T removed = super.remove(index);
        if (mListener != null) {
            mListener.onRemoveIndex(index, removed);
        }
        return removed;
    }

    @Override
    public void clear() {
        super.clear();
        if (mListener != null) {
            mListener.onClearList();
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return addAll(size(), collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean changed = super.addAll(index, collection);
        if (changed && mListener != null) {
            mListener.onAddAll(index);
        }
        return changed;
    }

    public interface OnCollectionChangedListener {
        void onSetObject(int index, Object object);

        void onAddIndex(int index, Object object);

        void onAddObject(Object object);

        void onRemoveIndex(int index, Object object);

        void onRemoveObject(Object object);

        void onClearList();

        void onAddAll(int startIndex);
    }
}
