// Small working replacement for the translation key server, which can't be had here (JDK only).
// GET /check/translate?key=HEX decrypts HEX with the app's AES key and IV (BuildConfig.CIPHER_KEY,
// CIPHER_IV) and answers 200 with the API key when the text is the app's
// RequestKeyConstant.TRANSLATION_KEY, else 403.
// Start: java [-Dkeyserver.port=8086] stubs/server/keyserver/KeyServer.java API_KEY
package keyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyServer {
    static final String CIPHER_KEY = "YOUR_CIPHER_KEY_";
    static final String CIPHER_IV = "fedcba9876543210";
    static final String TRANSLATION_KEY = "chinese-khmer-translate";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("keyserver.port", "8086"));
        start(port, args[0]);
        System.out.println("Key server on port " + port);
    }

    public static HttpServer start(int port, String apiKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/check/translate", exchange -> {
            boolean valid = TRANSLATION_KEY.equals(decrypt(queryKey(exchange)));
            byte[] body = (valid ? apiKey : "Forbidden").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(valid ? 200 : 403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String queryKey(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key=")) {
                return URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The text with its padding spaces trimmed, or null when hex is not a valid cipher text. */
    static String decrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(CIPHER_IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
