/*
 * Supplies a listener that ignores channel-side logout events until a subclass overrides the
 * method.
 */
package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;

/**
 * IAccountActionListener 的空实现，按需覆盖
 */
public class ActionListenerAdapter implements IAccountActionListener {

    @Override
    public void onAccountLogout() {
    }
}
