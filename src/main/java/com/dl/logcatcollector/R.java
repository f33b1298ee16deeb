package com.dl.logcatcollector;

public final class R {
}
