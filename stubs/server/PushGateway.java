package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The way to the push server's MQTT host for the app (stand-in, not the real network): a SOCKS5
 * entry on 127.0.0.1 that joins connections asked for the app's broker host (pushtcp.example, any
 * port) to the local broker and refuses the others. The app reaches it through the JVM's proxy
 * settings (socksProxyHost, socksProxyPort, or a ProxySelector giving it for that host).
 */
public class PushGateway {

    public static final String HOST = "pushtcp.example";

    private final ServerSocket socket;
    private final InetSocketAddress broker;

    private PushGateway(InetSocketAddress broker) throws IOException {
        this.broker = broker;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public static PushGateway start(String brokerHost, int brokerPort) throws IOException {
        final PushGateway gateway = new PushGateway(new InetSocketAddress(brokerHost, brokerPort));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!gateway.socket.isClosed()) {
                    try {
                        final Socket client = gateway.socket.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                gateway.serve(client);
                            }
                        });
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        });
        return gateway;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // greeting: version 5, the methods offered; "no authentication" is chosen
            in.readUnsignedByte();
            in.skipBytes(in.readUnsignedByte());
            out.write(new byte[]{5, 0});
            // request: version, command (1 connect), reserved, address type, address, port
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            String host;
            if (type == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, "US-ASCII");
            } else {
                byte[] address = new byte[type == 1 ? 4 : 16];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            }
            in.readUnsignedShort();
            if (command != 1 || !HOST.equalsIgnoreCase(host)) {
                out.write(new byte[]{5, 2, 0, 1, 0, 0, 0, 0, 0, 0});
                client.close();
                return;
            }
            Socket target = new Socket();
            target.connect(broker);
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            pipe(target.getInputStream(), out, client, target);
            pipe(in, target.getOutputStream(), client, target);
        } catch (IOException e) {
            close(client, null);
        }
    }

    private static void pipe(final InputStream from, final OutputStream to, final Socket a, final Socket b) {
        daemon(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    int count;
                    while ((count = from.read(buffer)) != -1) {
                        to.write(buffer, 0, count);
                        to.flush();
                    }
                } catch (IOException e) {
                    // one side went away
                }
                close(a, b);
            }
        });
    }

    private static void close(Socket a, Socket b) {
        try {
            a.close();
            if (b != null) {
                b.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "PushGateway");
        thread.setDaemon(true);
        thread.start();
    }
}
