package com.zenvitec.lornevio;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gmserver.GMServer;

/**
 * The start, as the hosts would: Android launches MainActivity, Unity binds its object and logs
 * in. Run with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        GMServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setUnityGameObjectName("GameSDK");
        main.doLogin("", "1");
        System.out.println("Opened for " + main.gameObjectName + ": " + shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("Unity got: " + item.msg);
        }
        GMServer.stop();
    }
}
