/*
 * Registry of observers: add or remove one, remove all, and broadcast either an EventMessage or a
 * plain notification to them.
 */
package com.evdelix.core.interfaces;

import com.evdelix.core.server.observer.EventMessage;

public interface IObservable {

    void addObserver(IObserver observer);

    void removeObserver(IObserver observer);

    void removeObservers();

    void notifyObservers();

    void notifyObservers(EventMessage eventMessage);
}
