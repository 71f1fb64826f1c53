package org.obsania.sope2;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts org.obsania.sope2.Main under Robolectric (the app's host here),
 * accepts the EULA, names a job in the first-start overlay and prints the main screen's title.
 * Run with org.junit.runner.JUnitCore org.obsania.sope2.MainStart.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStart {

    @Test
    public void startMain() {
        Main main = MainTest.firstStart(System.getProperty("job", "Job1"));
        assertFalse(main.isFinishing());
        System.out.println("Main is up: " + MainTest.title());
        MainTest.controller.pause().stop().destroy();
    }
}
