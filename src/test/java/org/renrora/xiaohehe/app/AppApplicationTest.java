/*
 * Checks, under Robolectric, that the application object created for the test is the one
 * BaseApplication hands out. It also checks that the request headers Api builds carry the app
 * name, the version and a device id. The id must equal GlobalUtil's and stay the same from one
 * header map to the next, so it is made once rather than per request.
 */
package org.renrora.xiaohehe.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sh.diqi.core.application.BaseApplication;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.GlobalUtil;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startSetsUpRequestHeadersAndDeviceId() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());

        Map<String, String> headers = Api.getHeaders("sig", "1");
        assertEquals("XHH2", headers.get("X-diqi-app"));
        assertEquals("3.0.11", headers.get("X-diqi-Version"));
        assertNotNull(headers.get("X-diqi-UUID"));
        assertEquals(headers.get("X-diqi-UUID"), GlobalUtil.getUUID());
        // A second call with a different last argument must give back the same UUID, so the id
        // does not depend on the request.
        assertEquals(headers.get("X-diqi-UUID"), Api.getHeaders("sig", "2").get("X-diqi-UUID"));
    }
}
