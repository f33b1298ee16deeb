/*
 * Singleton that passes event messages to its registered observers, gated by a stored boolean
 * preference. While that flag is false, incoming events are buffered. The first event that arrives
 * with the flag true replays the buffer in arrival order and then goes out itself. Observers are
 * copied under the instance lock before dispatch. A new instance starts with one analysis observer
 * already registered.
 */
package com.evdelix.core.server.observer;

import android.content.Context;

import com.evdelix.core.interfaces.IObservable;
import com.evdelix.core.interfaces.IObserver;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ObserverManager implements IObservable {

    /**
     * Preference key read on each notification; only a stored true lets events reach observers
     * instead of the buffer.
     */
    public final static String CAN_ADD_EVENT_TO_DB = "CAN_ADD_EVENT_TO_DB";

    private static ObserverManager mInstance = null;
    private static List<IObserver> mObservers;

    /**
     * Events held while the flag is false, kept in arrival order until the next event that finds
     * the flag true.
     */
    List<EventMessage> eventMessages = new ArrayList<EventMessage>();
    public static ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    private ObserverManager() {
        mObservers = new ArrayList<IObserver>();
        addObserver(new AnalysisEventObserver());
    }

    @Override
    public void addObserver(IObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void removeObservers() {
        mObservers.clear();
        mObservers = null;
        // Clearing the instance makes the next getInstance build a fresh manager with only the
        // default observer.
        mInstance = null;
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage eventMessage) {
        //取得数据库中是否可以向数据库添加数据的开关
        if (eventMessage != null && eventMessage.obj instanceof Context) {
            // The flag is read through the message's Context, so messages whose obj is null or not
            // a Context are dropped, and notifyObservers() with no argument does nothing.
            boolean event_to_db = PreferenceUtil.getBoolean((Context) eventMessage.obj, CAN_ADD_EVENT_TO_DB);
            if (event_to_db) {
                for (EventMessage eventMessage1 : eventMessages) {
                    addEvent(eventMessage1);
                }
                eventMessages.clear();
                addEvent(eventMessage);
            } else {
                eventMessages.add(eventMessage);
            }
        }
    }

    private void addEvent(EventMessage eventMessage) {
        LogUtil.d("notifyObservers : " + eventMessage.what);
        IObserver[] arrays = null;

        // Observers are copied under the lock so update calls run outside it and cannot change the
        // array being iterated.
        synchronized (this) {
            int size = mObservers.size();
            arrays = new IObserver[size];
            mObservers.toArray(arrays);
        }

        if (arrays != null) {
            for (IObserver ob : arrays) {
                ob.update(eventMessage);
            }
        }
    }

    /**
     * Returns the previously stored value, then stores true, so every later call with the same key
     * returns true.
     */
    public static boolean hasReportFirstEvent(Context context, String key) {
        boolean isFirst = PreferenceUtil.getBoolean(context, key);
        PreferenceUtil.putBoolean(context, key, true);
        return isFirst;
    }
}
