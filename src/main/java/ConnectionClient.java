import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the hotspot's HTTPS login server, through java.net.URL so that the trust set up
 * by SetupJavaxSSE or SetupIaikSSE is used; also turns the prefs file's strings into bytes and back.
 */
public class ConnectionClient {

    /**
     * switches debug output on or off
     */
    private static final boolean DEBUG = true;

    /**
     * the login server's address; the system property login.url overrides it
     */
    private static final String LOGIN_URL = "https://login.hotspot.example";

    /**
     * logs this machine in.
     *
     * @param username the account's user name
     * @param password the account's password
     * @return the first line of the server's answer: "login successfull" or the reason it failed
     * @throws IOException if the server can't be reached or does not answer 200
     */
    public static String login(String username, String password) throws IOException {
        return post("/login", "username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    /**
     * ends the session of this machine's address.
     *
     * @throws IOException if the server can't be reached or does not answer 200
     */
    public static void logout() throws IOException {
        post("/logout", "");
    }

    /**
     * posts a form to the login server
     *
     * @return the first line of the answer
     */
    private static String post(String path, String form) throws IOException {
        URL url = new URL(System.getProperty("login.url", LOGIN_URL) + path);
        if (DEBUG) {
            System.out.println("POST " + url);
        }
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = con.getOutputStream();
        os.write(makeBytes(form));
        os.close();
        int code = con.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("server answered " + code + " " + con.getResponseMessage());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        String line = in.readLine();
        in.close();
        return (line == null) ? "" : line;
    }

    /**
     * @param s text
     * @return one byte per char (ISO-8859-1)
     */
    public static byte[] makeBytes(String s) {
        byte[] result = new byte[s.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) s.charAt(i);
        }
        return result;
    }

    /**
     * @param b bytes
     * @return one char per byte (ISO-8859-1)
     */
    public static String makeString(byte[] b) {
        char[] result = new char[b.length];
        for (int i = 0; i < b.length; i++) {
            result[i] = (char) (b[i] & 0xff);
        }
        return new String(result);
    }

    /**
     * @param data bytes to scramble or unscramble
     * @param key  at least as long as data
     * @return data.length bytes, data[i] ^ key[i]
     */
    public static byte[] xor(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i]);
        }
        return result;
    }
}
