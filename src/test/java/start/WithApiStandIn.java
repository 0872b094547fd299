package start;

import com.zenbevia.android.app.ApiEndpoints;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import apistub.ApiServer;

/**
 * Base of the tests that run the app against the API stand-in: the server runs for the test class,
 * the app's base URL setting (and those of the sign-in services and the web pages) points at it
 * before the app starts, and the phone is as a user has it (AppDriver.usePhoneAsUserHasIt).
 */
public abstract class WithApiStandIn {
    protected static ApiServer server;

    @BeforeClass
    public static void startApiStandIn() {
        server = ApiServer.start();
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("signin.web.url", server.baseUrl());
        System.setProperty("web.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopApiStandIn() {
        server.stop();
    }

    @Before
    public void pointAppAtApiStandIn() {
        ApiEndpoints.setBaseUrl(server.baseUrl());
        AppDriver.usePhoneAsUserHasIt();
    }
}
