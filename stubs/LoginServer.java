// Stand-in for the hotspot's HTTPS login server, which can't be had here: serves FONnector's
// login protocol on loopback, with its key in loginserver.jks (certificate also in fon.cacerts).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in login server: POST /login with the form fields username and password logs the
 * calling address in, POST /logout ends its session. The answer's first line is the result.
 * Usage: java LoginServer port user:password ...
 */
public class LoginServer implements HttpHandler {

    /**
     * password of the key stores
     */
    private static final char[] KEYSTORE_PASSWORD = "loginserver".toCharArray();

    /**
     * user name to password
     */
    private final Hashtable _accounts = new Hashtable();

    /**
     * calling address to the user logged in from it
     */
    final Hashtable _sessions = new Hashtable();

    /**
     * @param accounts "user:password" each
     */
    public LoginServer(String[] accounts) {
        for (int i = 0; i < accounts.length; i++) {
            int colon = accounts[i].indexOf(':');
            _accounts.put(accounts[i].substring(0, colon), accounts[i].substring(colon + 1));
        }
    }

    /**
     * starts serving HTTPS on loopback.
     *
     * @param port     0 for any free port
     * @param keyStore class path resource of the JKS key store holding the server's key
     * @return the port
     * @throws Exception if the key can't be loaded or the port can't be bound
     */
    public int start(int port, String keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        InputStream in = LoginServer.class.getResourceAsStream("/" + keyStore);
        if (in == null) {
            throw new IOException("resource " + keyStore + " not found");
        }
        keys.load(in, KEYSTORE_PASSWORD);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD);
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sc));
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * answers one request
     *
     * @see HttpHandler#handle(HttpExchange)
     */
    public void handle(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String path = exchange.getRequestURI().getPath();
        Hashtable form = parseForm(exchange.getRequestBody());
        String answer;
        int code = 200;
        if ("/login".equals(path)) {
            String user = (String) form.get("username");
            String password = (String) form.get("password");
            if ((user == null) || (user.length() == 0) || (password == null) || (password.length() == 0)) {
                answer = "username and password required";
            } else if (!_accounts.containsKey(user)) {
                answer = "unknown user";
            } else if (!_accounts.get(user).equals(password)) {
                answer = "wrong password";
            } else {
                _sessions.put(address, user);
                answer = "login successfull";
            }
        } else if ("/logout".equals(path)) {
            answer = (_sessions.remove(address) == null) ? "not logged in" : "logged out";
        } else {
            code = 404;
            answer = "not found";
        }
        System.out.println(address + " " + exchange.getRequestMethod() + " " + path + " -> " + code + " " + answer);
        byte[] body = (answer + "\n").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * @return field name to value of an URL-encoded form
     */
    private static Hashtable parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        Hashtable form = new Hashtable();
        String[] fields = buffer.toString("UTF-8").split("&");
        for (int i = 0; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(fields[i].substring(0, eq), "UTF-8"),
                        URLDecoder.decode(fields[i].substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * starts the stand-in with the key in loginserver.jks
     *
     * @param args port, then the accounts as user:password
     * @throws Exception if it can't start
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: java LoginServer port user:password ...");
            return;
        }
        String[] accounts = new String[args.length - 1];
        System.arraycopy(args, 1, accounts, 0, accounts.length);
        int port = new LoginServer(accounts).start(Integer.parseInt(args[0]), "loginserver.jks");
        System.out.println("LoginServer: https://localhost:" + port + " with " + accounts.length + " account(s)");
    }
}
