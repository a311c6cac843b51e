/*
 * Starts an in-process MQTT broker on port 0 with an authentication rule and a recorder for
 * publishes that clients send to it, then connects real Paho clients. The tests cover refused
 * logins, broker-to-client delivery at QoS 0 to 2, client-to-broker calls, and reconnects by the
 * same member. Each client puts arriving messages into a blocking queue and signals connection
 * loss through a latch, so tests wait with timeouts. Every client is tracked so that teardown can
 * disconnect and close it before the broker stops.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in MQTT broker against the real Paho client, used the way MQTTService uses it. */
public class MqttBrokerTest {

    /**
     * The only password the auth rule accepts.
     */
    private static final String TOKEN = "token-1";

    private MqttBroker broker;
    /**
     * Broker threads fill this list through the Calls callback, so every access synchronizes on
     * the list itself.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<MqttClient> clients = new ArrayList<>();

    /** One connected client: what arrived, and whether the connection was lost. */
    private static class Client {
        MqttClient mqtt;
        final BlockingQueue<Object[]> arrived = new LinkedBlockingQueue<>();
        /**
         * await returning true proves the broker dropped this client.
         */
        final CountDownLatch lost = new CountDownLatch(1);
    }

    @Before
    public void setUp() throws Exception {
        broker = new MqttBroker(0, new MqttBroker.Auth() {
            @Override
            public boolean accept(String clientId, String userName, String password) {
                // connect() always sends the client id as the user name, so only the password
                // decides whether a connection is accepted.
                return clientId.equals(userName) && TOKEN.equals(password);
            }
        }, new MqttBroker.Calls() {
            @Override
            public void call(String clientId, String topic, byte[] payload) {
                synchronized (calls) {
                    calls.add(clientId + "|" + topic + "|" + new String(payload));
                }
            }
        });
        broker.start();
    }

    @After
    public void tearDown() {
        for (MqttClient c : clients) {
            try {
                // The short quiesce and disconnect timeouts keep teardown quick; errors are
                // swallowed so one failing client cannot stop the others or skip broker.stop().
                if (c.isConnected()) c.disconnectForcibly(100, 100);
                c.close();
            } catch (MqttException ignored) {
            }
        }
        broker.stop();
    }

    private Client connect(String clientId, String password) throws MqttException {
        final Client client = new Client();
        client.mqtt = new MqttClient("tcp://127.0.0.1:" + broker.port(), clientId, new MemoryPersistence());
        clients.add(client.mqtt);
        client.mqtt.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                client.lost.countDown();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // put on an unbounded queue never blocks, so the Paho callback thread is not held
                // up.
                client.arrived.put(new Object[]{topic, message});
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(30);
        options.setCleanSession(false);
        options.setUserName(clientId);
        options.setPassword(password.toCharArray());
        client.mqtt.connect(options);
        return client;
    }

    @Test
    public void connectAcceptedAndRefused() throws Exception {
        Client ok = connect("m1-ANDROID@jhsdtest", TOKEN);
        assertTrue(ok.mqtt.isConnected());
        try {
            connect("m2-ANDROID@jhsdtest", "wrong");
            fail("connect with a bad token must be refused");
        } catch (MqttSecurityException e) {
            // 4 is the MQTT CONNACK code for a bad user name or password; the first client must
            // still be connected afterwards.
            assertEquals(4, e.getReasonCode());
        }
        assertTrue(ok.mqtt.isConnected());
    }

    @Test
    public void publishFromBrokerArrivesAtEachQos() throws Exception {
        Client c = connect("m1-ANDROID@jhsdtest", TOKEN);
        for (int qos = 0; qos <= 2; qos++) {
            byte[] payload = ("push " + qos).getBytes("UTF-8");
            // Each pass publishes at one QoS, 0, 1 or 2, and expects the same topic, bytes and QoS
            // to arrive within 5 seconds.
            assertTrue(broker.publish("m1-ANDROID@jhsdtest", "push", payload, qos));
            Object[] got = c.arrived.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing arrived at QoS " + qos, got);
            assertEquals("push", got[0]);
            MqttMessage m = (MqttMessage) got[1];
            assertArrayEquals(payload, m.getPayload());
            assertEquals(qos, m.getQos());
        }
        // Publishing to a client id with no connection returns false and leaves the connected
        // client untouched.
        assertFalse(broker.publish("nobody-ANDROID@jhsdtest", "push", new byte[0], 1));
        assertTrue(c.mqtt.isConnected());
    }

    @Test
    public void toPublishAtQos2ReachesCallsOnce() throws Exception {
        Client c = connect("m1-ANDROID@jhsdtest", TOKEN);
        MqttMessage m = new MqttMessage("{\"lat\":\"1\",\"lng\":\"2\"}".getBytes("UTF-8"));
        m.setQos(2);
        m.setRetained(false);
        MqttDeliveryToken token = c.mqtt.getTopic("$TO(jhsd.jhsdRemoteHandler.memLocation)").publish(m);
        // At QoS 2, completion means the full PUBREC, PUBREL and PUBCOMP exchange has finished;
        // the short sleep gives any duplicate delivery time to reach calls before the list is
        // counted.
        token.waitForCompletion(5000);
        assertTrue(token.isComplete());
        Thread.sleep(200);
        synchronized (calls) {
            assertEquals(1, calls.size());
            // The recorder joins clientId, topic and payload with "|", so one comparison checks
            // all three.
            assertEquals("m1-ANDROID@jhsdtest|$TO(jhsd.jhsdRemoteHandler.memLocation)|{\"lat\":\"1\",\"lng\":\"2\"}",
                    calls.get(0));
        }
    }

    @Test
    public void sameMemberElsewhereIsLeftToTheBackend() throws Exception {
        Client old = connect("m1-ANDROID@jhsdtest", TOKEN);
        connect("m1-ANDROID@jhsd", TOKEN);
        // A different client id for the same member must not disconnect the old one: nothing
        // arrives within 200 ms and the old client stays connected.
        assertNull(old.arrived.poll(200, TimeUnit.MILLISECONDS));
        assertTrue(old.mqtt.isConnected());
    }

    @Test
    public void sameClientIdReplacesOldConnection() throws Exception {
        Client first = connect("m1-ANDROID@jhsdtest", TOKEN);
        Client second = connect("m1-ANDROID@jhsdtest", TOKEN);
        // Reusing a client id makes the broker drop the first connection, and later publishes for
        // that id reach the second one.
        assertTrue(first.lost.await(5, TimeUnit.SECONDS));
        assertTrue(broker.publish("m1-ANDROID@jhsdtest", "push", "x".getBytes("UTF-8"), 1));
        Object[] got = second.arrived.poll(5, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("push", got[0]);
    }
}
