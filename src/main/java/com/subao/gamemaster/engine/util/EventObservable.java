package com.subao.gamemaster.engine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of one event source; subclasses notify them from a copy.
 */
public abstract class EventObservable<T> {

    private final List<T> observers = new ArrayList<T>();

    /**
     * Adds an observer once; registering the same observer again does nothing.
     */
    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * @return a copy of the registered observers, or null when there are none
     */
    protected List<T> cloneAllObservers() {
        synchronized (observers) {
            if (observers.isEmpty()) {
                return null;
            }
            return new ArrayList<T>(observers);
        }
    }

}
