/*
 * Accepts connections on the server's socket and builds a ClientHandler for each, until accept
 * throws an IOException, which is printed.
 */
package com.torsazo.android.speech.synthesizer.internal;

import java.io.IOException;
import java.net.Socket;

class AcceptLoop implements Runnable {
    final LocalServer server;

    AcceptLoop(LocalServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            // Accept clients forever; each connection gets its own handler
            while (true) {
                Socket socket = this.server.serverSocket.accept();
                // The handler is an inner instance bound to this server, and no reference to it is
                // kept here.
                this.server.new ClientHandler(socket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
