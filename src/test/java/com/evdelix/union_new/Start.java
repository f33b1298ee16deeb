package com.evdelix.union_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program: the launcher activity with its Application, against the server stand-in that the build
 * starts. Prints what each screen shows, then does the steps named in -Dpress, in order (comma separated):
 * a view's id name or text to click, id=text to type into a field, back for the back key, wait for 3 s more.
 * Run: mvn -q test -Dtest=Start -Dpress=btn_login,...   (-Dlog=1 prints the app's log too)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.out;
        }
        AppDriver driver = new AppDriver();
        driver.start();
        driver.pass(3000);
        System.out.print(driver.describe());
        String press = System.getProperty("press", "");
        for (String step : press.isEmpty() ? new String[0] : press.split(",")) {
            System.out.println("-> " + step);
            if (step.equals("back")) {
                driver.back();
            } else if (step.equals("wait")) {
                driver.pass(3000);
            } else if (step.contains("=")) {
                driver.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                continue;
            } else {
                driver.click(step);
            }
            driver.pass(2000);
            System.out.print(driver.describe());
        }
    }
}
