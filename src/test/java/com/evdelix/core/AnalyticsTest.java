/*
 * Checks that analytics events sent to the observer manager are stored in the AnalysisEvent table
 * with isUploader=0. It then checks that an upload, triggered by a pause or a power-connected
 * broadcast, sets them to 1 and reaches the data server's getClickData record. Each test starts
 * the app through LogoutExitTest.started and counts rows through rows(). Because uploads are
 * asynchronous, each test polls with AppDriver.until. Immediate events skip the table unless
 * sending fails, which the last test forces by marking the data host down, restoring the switch
 * file in a finally block.
 */
package com.evdelix.core;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdelix.core.db.DbManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.evdelix.core.LogoutExitTest.restoreSwitches;
import static com.evdelix.core.LogoutExitTest.serverEvent;
import static com.evdelix.core.LogoutExitTest.setSwitch;
import static com.evdelix.core.LogoutExitTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 24: analytics events are stored, then uploaded by AnalysisService ten at a time and marked. */
@RunWith(FreshAppRunner.class)
public class AnalyticsTest {

    /** Rows of the SDK's AnalysisEvent table matching the condition. */
    private static int rows(String where, String... args) {
        // Opens through DbManager and closes again before returning, so each call pairs one open
        // with one close; the where text is concatenated, so callers pass values only through
        // args.
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor c = db.rawQuery("select count(*) from AnalysisEvent where " + where, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        DbManager.getInstance().closeDatabase();
        return n;
    }

    @Test
    public void eventIsStoredThenUploadedOnPauseAndMarked() {
        AppDriver d = started();
        // The nanosecond suffix keeps the event name unique, so row counts and server lookups
        // match only this test's event.
        String ev = "test_event_" + System.nanoTime();
        ObserverManager.getInstance().notifyObservers(new EventMessage(ev, d.app));
        assertEquals(1, rows("event=? and isUploader=0", ev));
        assertTrue(d.until(() -> rows("isUploader=0") > 0, 1000));
        d.click("btn_login");  // the game screen pauses: AnalysisService uploads
        assertTrue(d.until(() -> rows("event=? and isUploader=1", ev) == 1, 10000));
        assertTrue(serverEvent("getClickData", ev));
    }

    @Test
    public void oneUploadSendsTenRows() {
        AppDriver d = started();
        d.pass(2000);
        for (int i = 0; i < 12; i++) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("test_event_" + i, d.app));
        }
        int pending = rows("isUploader=0");
        d.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Twelve new rows plus any left from startup: one upload marks exactly ten, e.g. pending
        // 14 falls to 4, and the check after a further second shows no second batch followed.
        assertTrue(d.until(() -> rows("isUploader=0") == pending - 10, 10000));
        d.pass(1000);
        assertEquals(pending - 10, rows("isUploader=0"));
    }

    @Test
    public void immediateEventIsSentAtOnceAndStoredWhenSendingFails() throws Exception {
        AppDriver d = started();
        String sent = "test_now_" + System.nanoTime();
        ObserverManager.getInstance().notifyObservers(new EventMessage(sent, d.app, true));
        assertTrue(d.until(() -> serverEvent("getClickData", sent), 5000));
        assertEquals(0, rows("event=?", sent));
        String failed = "test_now_" + System.nanoTime();
        String old = setSwitch("down_hosts", "data.gameplatform.example");
        try {
            ObserverManager.getInstance().notifyObservers(new EventMessage(failed, d.app, true));
            assertTrue(d.until(() -> rows("event=? and isUploader=0", failed) == 1, 5000));
        } finally {
            restoreSwitches(old);
        }
    }
}
