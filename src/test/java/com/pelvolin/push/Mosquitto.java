package com.pelvolin.push;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Debian's mosquitto broker, started on a free loopback port for the push tests (.ci/run installs
 * it).
 */
class Mosquitto {

    final int port;
    private final Process process;

    private Mosquitto(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    static Mosquitto start() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        String binary = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        Process process = new ProcessBuilder(binary, "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return new Mosquitto(port, process);
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    process.destroy();
                    throw new IllegalStateException("mosquitto did not start on port " + port);
                }
                Thread.sleep(50);
            }
        }
    }

    String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    void stop() {
        process.destroy();
    }
}
