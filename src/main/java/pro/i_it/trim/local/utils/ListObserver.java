/*
 * Wraps a list and tells registered listeners whether it is empty after each change made through
 * its own methods. Every mutating method changes the list first, then sends the current state to
 * all listeners synchronously, in registration order.
 */
package pro.i_it.trim.local.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListObserver<T> {
    public enum State {
        EMPTY, NOT_EMPTY
    }

    public interface OnDataChangeObservable {
        void onSourceStateChange(State state);
    }

    private List<T> data = new ArrayList<>();
    private List<OnDataChangeObservable> observables = new ArrayList<>();

    public void add(T element) {
        data.add(element);
        // A signal is sent after every change even when the state did not flip, so adding to a
        // non-empty list sends NOT_EMPTY again.
        sendSignal(generateSignal());
    }

    public void add(int index, T element) {
        data.add(index, element);
        sendSignal(generateSignal());
    }

    public void remove(T element) {
        // Removing an element that is not present still sends a signal.
        data.remove(element);
        sendSignal(generateSignal());
    }

    public void remove(int position) {
        // An out-of-range position throws before any signal is sent.
        data.remove(position);
        sendSignal(generateSignal());
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void addAll(Collection<? extends T> elems) {
        data.addAll(elems);
        sendSignal(generateSignal());
    }

    public void addAll(int index, Collection<? extends T> elems) {
        data.addAll(index, elems);
        sendSignal(generateSignal());
    }

    public int size() {
        return data.size();
    }

    public T get(int index) {
        return data.get(index);
    }

    public List<T> getSource() {
        // Returns the live list, so changes made directly on it notify no listeners.
        return data;
    }

    public void clear() {
        data.clear();
        sendSignal(State.EMPTY);
    }


    public void addDataChangeObservable(OnDataChangeObservable onDataChangeObservable) {
        observables.add(onDataChangeObservable);
    }

    public void removeOnDataChangeObservable(OnDataChangeObservable onDataChangeObservable) {
        observables.remove(onDataChangeObservable);
    }

    public void removeAllListeners() {
        observables.clear();
    }

    private State generateSignal() {
        return data.isEmpty() ? State.EMPTY : State.NOT_EMPTY;
    }

    private void sendSignal(State signal) {
        // Listeners must not register or unregister listeners inside onSourceStateChange, because
        // changing the list during this loop makes ArrayList's iterator throw
        // ConcurrentModificationException.
        for (OnDataChangeObservable onDataChangeObservable : observables) {
            onDataChangeObservable.onSourceStateChange(signal);
        }
    }
}
