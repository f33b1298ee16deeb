// Stand-in for the carrier one-click login SDK (outside code): the SDK's context layer kept the
// app's original Application here. The stand-in puts no layer in between, so it stays null.
package com.operators.util;

import android.app.Application;

public class OperatorsContext {
    public static Application originalApplication;
}
