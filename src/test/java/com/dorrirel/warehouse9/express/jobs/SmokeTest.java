package com.dorrirel.warehouse9.express.jobs;

import static org.junit.Assert.assertNotNull;

import com.dorrirel.warehouse9.express.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.reset();
        Host.stopServer();
    }

    @Test
    public void logsIn() {
        assertNotNull(Host.loginAs("13800000001", "123456"));
    }

    @Test
    public void logsInAgain() {
        assertNotNull(Host.loginAs("13800000002", "123456"));
    }
}
