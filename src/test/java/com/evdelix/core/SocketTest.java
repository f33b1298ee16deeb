/*
 * Checks the long-lived socket the SDK opens after the game's second login. bound() logs in,
 * settles on the game screen and waits until the server has recorded a bind carrying the user id.
 * One test sends a role event up and checks that RoleEventDao drops it once echoed. The other
 * appends commands to socket_cmds.txt for the server to push and checks the preference flags each
 * command sets.
 */
package com.evdelix.core;

import com.evdelix.core.db.RoleEventDao;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.union_new.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdelix.union_new.FreshAppRunner;

import static com.evdelix.union_new.AppDriver.appendLine;
import static com.evdelix.core.LogoutExitTest.loggedIn;
import static com.evdelix.core.LogoutExitTest.serverEvent;
import static com.evdelix.core.LogoutExitTest.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: the long-lived socket after the second login (get_key, bind, role events, server commands). */
@RunWith(FreshAppRunner.class)
public class SocketTest {

    /** Logged in as a new tourist, with the socket bound to the game user at the stand-in. */
    private AppDriver bound() {
        AppDriver d = loggedIn();
        settle(d);
        String user = UnionSDK.getInstance().mUnionUserId;
        // Matches the bind's JSON data field exactly, so a bind for another user does not count.
        assertTrue("socket not bound", d.until(() -> serverEvent("socket.bind", "\"data\":\"" + user + "\""), 15000));
        return d;
    }

    @Test
    public void roleEventReachesTheServerAndIsRemovedWhenEchoed() throws Exception {
        AppDriver d = bound();
        String name = "role" + System.nanoTime();
        JSONObject role = new JSONObject().put("action", 2).put("roleID", "7").put("roleLevel", "3")
                .put("roleName", name).put("serverID", "9").put("serverName", "s9");
        UnionSDK.getInstance().uploadUserData(d.top(), role);
        assertTrue(d.until(() -> serverEvent("socket.report_role", name), 10000));
        assertTrue(serverEvent("socket.report_role", "\"event\":\"create_role\""));
        String uid = UnionSDK.getInstance().getUserInfo().getUnion_user_id();
        // list10Records returns this user's stored events; it must become empty within five
        // seconds once the server echoes the report.
        assertTrue("echoed events stay stored",
                d.until(() -> RoleEventDao.getInstance(d.app).list10Records(uid).isEmpty(), 5000));
    }

    @Test
    public void serverCommandsKickOffLineLogsOutAndOthersSetTheirStatus() throws Exception {
        AppDriver d = bound();
        appendLine("socket_cmds.txt", "coupon_expire");
        assertTrue(d.until(() -> PreferenceUtil.getBoolean(d.app, "coupon_expire"), 10000));
        // Sent after coupon_expire, so one bound socket handles a status command and then the
        // logout command in order.
        appendLine("socket_cmds.txt", "kick_off_line");
        assertTrue(d.until(() -> !UnionSDK.getInstance().ismSecondLoginSuc(), 10000));
        assertFalse(PreferenceUtil.getBoolean(d.app, "is_login"));
        assertTrue(PreferenceUtil.getBoolean(d.app, "kick_off_line"));
    }
}
