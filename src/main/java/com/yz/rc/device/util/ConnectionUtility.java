/*
 * Wraps a stompj STOMP Connection built from the stored host, port, user and password.
 * addMessageHandler connects it and then subscribes a handler to a destination, and shutdown
 * disconnects it. One connection field is created lazily and shared by every subscription made
 * through this object.
 */
package com.yz.rc.device.util;

import com.yz.rc.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

import pk.aamir.stompj.Connection;
import pk.aamir.stompj.MessageHandler;
import pk.aamir.stompj.StompJException;

public class ConnectionUtility {
    private volatile boolean mCanThreadRun = true;
    private Thread mThread = null;
    private static final int TIMEOUT = 1 * 60 * 1000;
    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private Connection connection;
    private final ReentrantLock mReentrantLock = new ReentrantLock();

    public ConnectionUtility(String host, int port, String user,
            String password, String threadName) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /**
     * Connects again on each call before subscribing. If connecting fails, the exception is
     * swallowed and the method returns without subscribing or registering the handler, so the
     * caller gets no error.
     */
    public void addMessageHandler(String destination,
            MessageHandler messageHandler) {
        try {
            reconnect();
        } catch (Exception e) {
            return;
        }
        connection.subscribe(destination, true);
        connection.addMessageHandler(destination, messageHandler);
    }

    /**
     * The Connection is built only on the first call and reused after that, but connect() runs on
     * every call. A StompJException is logged and rethrown wrapped in a plain Exception.
     */
    private final void reconnect() throws Exception {
        if (connection == null) {
            Logger.d("new connect");
            connection = new Connection(host, port, user, password);
        }
        Logger.d("reconnect");
        try {
            connection.connect();
        } catch (StompJException e) {
            Logger.d(e.getMessage());
            throw new Exception("not net", e);
        }
        Logger.d("has connect, return");
    }

    private void stopThread() {

    }

    public void shutdown() {
        Logger.d("ConnectUtils shutdown");
        stopThread();
        // This check skips disconnect when no connection was ever created or it is no longer
        // connected.
        if (connection != null && connection.isConnected())
            connection.disconnect();
    }
}
