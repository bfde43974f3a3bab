/*
 * Each instance is one connection attempt. start() launches the reader, which connects with a 10 s
 * timeout, starts the writer and reports onConnected. The reader then loops: it reads the 12-byte
 * header and takes the body length from bytes 8 to 11. A length outside 0 to 4 MiB is rejected;
 * otherwise the body is read and the packet is handed over. stopped is shared by all three threads
 * and is never cleared. Once set by stop() or by a loss, send() drops packets and no failure
 * callback follows.
 */
package com.lorrenia.framework.smgateway.socket;

import com.lorrenia.framework.smgateway.GatewayLog;
import com.lorrenia.framework.smgateway.config.GatewayFlags;
import com.lorrenia.framework.smgateway.protocol.EncodedPacket;
import com.lorrenia.framework.smgateway.protocol.SocketPacket;
import com.lorrenia.framework.smgateway.util.PrimitiveCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One TCP connection to the gateway: a reader thread that connects and cuts the stream into
 * SocketPackets (12-byte header, the third int is the body length), and a writer thread that
 * sends queued packets in order. The callback runs on these threads.
 */
public class SocketThread {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int HEADER_LENGTH = 12;
    /**
     * 4 MiB is 4,194,304 bytes. A larger or negative length ends the connection instead of
     * allocating the buffer.
     */
    private static final int MAX_BODY_LENGTH = 4 * 1024 * 1024;

    public interface SocketCallback {
        void onConnected();

        void onConnectFailed(Exception e);

        /** The connection was lost after onConnected; not called after stop(). */
        void onDisconnected(Exception e);

        void onReceive(SocketPacket packet);
    }

    private final String host;
    private final int port;
    private final SocketCallback callback;
    /**
     * Unbounded; packets offered before the writer starts wait here until it drains them.
     */
    private final LinkedBlockingQueue<EncodedPacket> sendQueue = new LinkedBlockingQueue<>();
    private volatile boolean stopped = false;
    /**
     * Written by the reader and closed by stop() from another thread.
     */
    private volatile Socket socket;
    private Thread readThread;
    private Thread writeThread;

    public SocketThread(String host, int port, SocketCallback callback) {
        this.host = host;
        this.port = port;
        this.callback = callback;
    }

    public synchronized void start() {
        readThread = new Thread(this::runRead, "SMGateway-read");
        readThread.start();
    }

    public void send(EncodedPacket packet) {
        if (!stopped) {
            sendQueue.offer(packet);
        }
    }

    public synchronized void stop() {
        stopped = true;
        // Closing the socket unblocks the reader's blocking read; interrupting a thread does not
        // wake a java.net socket read.
        closeSocket();
        if (readThread != null) {
            readThread.interrupt();
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void runRead() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            s.setTcpNoDelay(true);
        } catch (Exception e) {
            GatewayLog.log("connect %s:%s failed: %s", host, port, e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            // Nothing is reported when stop() ran during the connect.
            if (!stopped) {
                callback.onConnectFailed(e);
            }
            return;
        }
        // This block holds the same lock as stop(). If stop() ran first, the new socket is closed
        // here. Otherwise the socket is published before stop() runs, so stop() can close it.
        synchronized (this) {
            if (stopped) {
                closeSocket(s);
                return;
            }
            socket = s;
            writeThread = new Thread(this::runWrite, "SMGateway-write");
            writeThread.start();
        }
        // Called after the writer has started, so a packet sent from inside the callback, such as
        // the login, gets written.
        callback.onConnected();
        Exception cause = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[HEADER_LENGTH];
            while (!stopped) {
                in.readFully(header);
                byte[] lengthArr = new byte[4];
                System.arraycopy(header, 8, lengthArr, 0, 4);
                int bodyLength = PrimitiveCodec.decodeInt(lengthArr);
                if (bodyLength < 0 || bodyLength > MAX_BODY_LENGTH) {
                    throw new IOException("invalid body length: " + bodyLength);
                }
                // The frame keeps the header, so parse gets the whole wire frame: a body length of
                // 20 gives a 32-byte frame.
                byte[] frame = new byte[HEADER_LENGTH + bodyLength];
                System.arraycopy(header, 0, frame, 0, HEADER_LENGTH);
                // Blocks until every body byte is in, or throws at end of stream, which ends the
                // loop.
                in.readFully(frame, HEADER_LENGTH, bodyLength);
                SocketPacket packet = SocketPacket.empty().parse(frame);
                if (GatewayFlags.debug) {
                    GatewayLog.log("receive packet type %s, length %s", packet.messageType, packet.bodyLength);
                }
                callback.onReceive(packet);
            }
        } catch (Exception e) {
            cause = e;
        }
        closeSocket(s);
        // Reached with stopped still false only after an unexpected loss. Setting it makes send()
        // drop packets and the writer exit before the loss is reported.
        if (!stopped) {
            stopped = true;
            if (writeThread != null) {
                writeThread.interrupt();
            }
            callback.onDisconnected(cause);
        }
    }

    private static void closeSocket(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void runWrite() {
        try {
            // This is the socket the reader published under the lock before starting this thread.
            OutputStream out = socket.getOutputStream();
            while (!stopped) {
                // The one-second poll lets the writer recheck stopped even when no packet and no
                // interrupt arrive.
                EncodedPacket packet = sendQueue.poll(1, TimeUnit.SECONDS);
                if (packet == null) {
                    continue;
                }
                out.write(packet.data);
                out.flush();
            }
        } catch (InterruptedException ignored) {
        } catch (IOException e) {
            // the reader sees the broken socket and reports the loss
            closeSocket();
        }
    }
}
