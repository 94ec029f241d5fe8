/*
 * Checks that ConnectionUtility, connected over STOMP, passes a queued message to its handler. An
 * in-process ActiveMQ broker, without persistence or JMX, serves a STOMP connector on a port the
 * system picks. A separate JMS connection over the broker's VM transport sends one text message.
 * The blocking queue hands the message from the handler's thread to the test thread, which waits
 * up to 10 seconds.
 */
package com.yz.rc.device.util;

import jakarta.jms.Connection;
import jakarta.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilityTest {
	@Test
	public void messageSentToTheDestinationReachesItsHandler() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system choose a free port; getConnectUri gives the actual one once the
		// broker has started.
		TransportConnector stomp = broker.addConnector("stomp://127.0.0.1:0");
		broker.start();
		try {
			ConnectionUtility utility = new ConnectionUtility("127.0.0.1", stomp.getConnectUri().getPort(),
					"user", "pass", "stomp");
			BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
			// The STOMP subscription uses the "/queue/" prefix, while the JMS producer names the
			// same ActiveMQ queue bare.
			utility.addMessageHandler("/queue/plug.010000000001", m -> received.add(m.getContentAsString()));

			Connection jms = new ActiveMQConnectionFactory(broker.getVmConnectorURI()).createConnection();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createQueue("plug.010000000001")).send(session.createTextMessage("on"));
			jms.close();

			assertEquals("on", received.poll(10, TimeUnit.SECONDS));
			utility.shutdown();
		} finally {
			// The broker is stopped even when an assertion has failed.
			broker.stop();
		}
	}
}
