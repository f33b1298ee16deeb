// Stand-in for the carrier one-click login SDK (outside code): its result callback.
package com.operators.util;

public interface IOperatorsCallback {
    void success(String msg);

    void fail(String msg);
}
