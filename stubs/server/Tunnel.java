package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https side of the server stand-in: a proxy on 127.0.0.1 (the JVM's https.proxyHost and
 * https.proxyPort point at it) that answers CONNECT, ends the TLS with a certificate made at start
 * for the shop's hosts (and 127.0.0.1, where the chat server takes it) by the JDK's keytool, and
 * hands the plain requests to the ShopServer. Clients trust that certificate through clientContext()
 * or trustStore().
 */
public class Tunnel {

    public static final String PASSWORD = "shopserver";

    private final KeyStore keys;
    private final SSLContext serverContext;
    private final Certificate certificate;
    private final ServerSocket socket;
    private final int target;

    private Tunnel(KeyStore keys, int target) throws Exception {
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(factory.getKeyManagers(), null, null);
        certificate = keys.getCertificate("shop");
        this.keys = keys;
        this.target = target;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    static Tunnel start(int target) throws IOException {
        try {
            Tunnel tunnel = new Tunnel(makeKeys(), target);
            daemon(tunnel::accept).start();
            return tunnel;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot start the https tunnel", e);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The certificate's key store (PKCS12, password PASSWORD), for the chat server's TLS. */
    InputStream keyStore() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            keys.store(out, PASSWORD.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** A file that holds the tunnel's certificate alone (PKCS12, password PASSWORD), for javax.net.ssl.trustStore. */
    public String trustStore() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("shop", certificate);
        File file = File.createTempFile("shoptrust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        return file.getPath();
    }

    /** A TLS context that trusts the tunnel's certificate. */
    public SSLContext clientContext() throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("shop", certificate);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }

    void stop() throws IOException {
        socket.close();
    }

    private static KeyStore makeKeys() throws Exception {
        File file = File.createTempFile("shopserver", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD,
                "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=shop.example",
                "-ext", "SAN=dns:shop.example,dns:*.shop.example,dns:*.example,dns:*.gifshop.example,dns:*.statist.example,ip:127.0.0.1")
                .redirectErrorStream(true).start();
        keytool.getInputStream().skip(Long.MAX_VALUE);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                daemon(() -> serve(client)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            String connect = readHead(client.getInputStream());
            if (!connect.startsWith("CONNECT ")) {
                client.close();
                return;
            }
            String authority = connect.split(" ")[1];
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(client,
                    authority.split(":")[0], client.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), target);
            daemon(() -> pipe(plain, tls)).start();
            pipe(tls, plain);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Reads the proxy request's head, up to its empty line, and gives its first line. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        int end = head.indexOf("\r\n");
        return end < 0 ? head.toString() : head.substring(0, end);
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
            }
        } catch (IOException ended) {
            // either side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "ShopServer-tunnel");
        thread.setDaemon(true);
        return thread;
    }
}
