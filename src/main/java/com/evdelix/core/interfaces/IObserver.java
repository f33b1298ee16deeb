/*
 * Receives each EventMessage that an IObservable broadcasts.
 */
package com.evdelix.core.interfaces;

import com.evdelix.core.server.observer.EventMessage;

public interface IObserver {

    void update(EventMessage eventMessage);
}
