// Stand-in for the servers the app and the Lantano SDK reach and that can't be had here: the maps
// catalog and downloads (appserver.example), the text-ad popup (popup-host.example), the Lantano ad
// service and its files (apps.sdkservice.example), and the pixel and tracking URLs. It answers on
// loopback from the data files in stubs/server; the app reaches it through the JVM's
// http.proxyHost/http.proxyPort and, for HTTPS, https.proxyHost/https.proxyPort, so no URL in the
// code changes. HTTPS is served with a certificate made for these hosts at start, which the JVM is
// told to trust. Every request is recorded.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

    /** Every URL asked for, as "host/path?query" ("https://host/path?query" over HTTPS), in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final File data;
    private HttpServer server;

    public StandInServer(File data) {
        this.data = data;
    }

    /**
     * Starts on loopback (port 0 picks a free one) and points the JVM's HTTP proxy at it. The
     * HTTPS proxy is a second port that answers CONNECT and carries the bytes to an HTTPS server.
     */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        int bound = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(bound));

        SSLContext tls = tlsContext();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client, https.getAddress().getPort())).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return bound;
    }

    /** A key and self-signed certificate for the stand-in's hosts, made by the JDK's keytool. */
    private static SSLContext tlsContext() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "standin", "-alias", "standin", "-keyalg", "EC",
                "-dname", "CN=standin", "-validity", "2",
                "-ext", "SAN=dns:popup-host.example,dns:apps.sdkservice.example,dns:appserver.example")
                .inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    /** Answers a CONNECT, then passes the bytes both ways between the client and the HTTPS server. */
    private static void connect(Socket client, int httpsPort) {
        try (Socket c = client; Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = c.getInputStream();
            // the CONNECT request ends with an empty line
            for (int last = 0, b; (b = in.read()) != -1 && (last = last << 8 | b) != 0x0D0A0D0A; ) ;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, https));
            up.start();
            pipe(https.getInputStream(), c);
            up.join();
        } catch (Exception ignored) {
            // the client or the server went away
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests whose URL contains the text, e.g. a host or a path. */
    public static List<String> requestsTo(String text) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) {
                if (r.contains(text)) found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        requests.add((ex instanceof HttpsExchange ? "https://" : "") + host + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
        try {
            if ("appserver.example".equals(host) && path.equals("/MapsMC/android/maps.json")) {
                send(ex, 200, read("catalog.json"));
            } else if ("appserver.example".equals(host) && path.startsWith("/MapsMC/android/maps/")) {
                String file = path.substring(path.lastIndexOf('/') + 1), name = file.replaceAll("\\.(zip|mcworld)$", "");
                boolean ok = name.matches("[a-z0-9_]+");
                send(ex, ok ? 200 : 404, ok ? world(name, file.endsWith(".mcworld") ? name + "/" : "") : new byte[0]);
            } else if ("popup-host.example".equals(host) && path.equals("/appop_android/popup.php")) {
                JSONObject popups = new JSONObject(new String(read("popup.json"), StandardCharsets.UTF_8));
                JSONObject app = popups.optJSONObject(query.getOrDefault("id", ""));
                Object popup = app == null ? null : app.opt(query.getOrDefault("lang", "en"));
                send(ex, 200, popup == null ? new byte[0] : popup.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("apps.sdkservice.example".equals(host) && path.equals("/sdk/service.php")) {
                JSONObject zones = new JSONObject(new String(read("zones.json"), StandardCharsets.UTF_8));
                JSONArray ads = zones.optJSONArray(query.getOrDefault("id_zone", ""));
                JSONObject answer = new JSONObject();
                if (ads == null) {
                    answer.put("status", "KO").put("data", new JSONObject().put("msg", "Unknown zone"));
                } else {
                    answer.put("status", "OK").put("data", ads);
                }
                // a PHP page's answer comes chunked, with no Content-Length
                ex.sendResponseHeaders(200, 0);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if ("apps.sdkservice.example".equals(host) && path.startsWith("/sdk/files/")) {
                sendFile(ex, path.substring("/sdk/files/".length()));
            } else {
                // pixels, tracking and error URLs: recorded above, answered empty
                send(ex, 200, new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Ad images are drawn here: a PNG or a GIF of the size the name gives, e.g. banner_320x50.png; still_ GIFs have one frame. */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[a-z_]+_(\\d+)x(\\d+)\\.(png|gif)").matcher(name);
        if (m.matches()) {
            int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (m.group(3).equals("png")) {
                ImageIO.write(solid(w, h, 0xF9A825), "png", out);
            } else if (name.startsWith("still_")) {
                // a one-frame GIF with no graphic control block
                ImageIO.write(solid(w, h, 0x6A1B9A), "gif", out);
            } else {
                // an animated GIF: two frames, each with its graphic control block (delay 0.5 s)
                ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
                try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                    writer.setOutput(ios);
                    writer.prepareWriteSequence(null);
                    for (int color : new int[]{0x1565C0, 0x2E7D32}) {
                        BufferedImage img = solid(w, h, color);
                        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                        String format = meta.getNativeMetadataFormatName();
                        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                        IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                        gce.setAttribute("disposalMethod", "none");
                        gce.setAttribute("userInputFlag", "FALSE");
                        gce.setAttribute("transparentColorFlag", "FALSE");
                        gce.setAttribute("delayTime", "50");
                        gce.setAttribute("transparentColorIndex", "0");
                        root.appendChild(gce);
                        meta.setFromTree(format, root);
                        writer.writeToSequence(new IIOImage(img, null, meta), null);
                    }
                    writer.endWriteSequence();
                }
            }
            send(ex, 200, out.toByteArray());
        } else if (new File(data, name).isFile()) {
            send(ex, 200, read(name));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private static BufferedImage solid(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /**
     * The map download: the world folder of the data, zipped. A .zip holds the world's files at its
     * root (the app unpacks it into minecraftWorlds/<name>); a .mcworld download holds one folder of
     * the map's name, which the app repacks as the .mcworld file.
     */
    private byte[] world(String name, String top) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File root = new File(data, "world");
            List<File> files = new ArrayList<>();
            collect(root, files);
            for (File f : files) {
                String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                zip.putNextEntry(new ZipEntry(top + rel));
                zip.write(rel.equals("levelname.txt") ? name.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(data, name).toPath());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
