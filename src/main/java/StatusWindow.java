/*
 * Shows a small AWT login window whose username and password fields are filled from a file in the
 * user's home directory and written back to it when the window closes. Button clicks and Enter in
 * either field go through performAction, which calls ConnectionClient.login or logout on the event
 * thread and shows the result in a colored status label. Once the window opens, a background
 * WakeDetector loop calls autoLogin on its first pass, after any gap suggesting the machine slept,
 * and at randomized ping times. Otherwise it restores the default status text in the color of the
 * last status type.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Random;

/**
 * Lets user keep credentials in a property file, auto-logins at startup, performs re-login if needed after a hibernation etc.,
 * displays login status. Closing the status window stores credentials back to property file.
 */
public class StatusWindow {

  private static final boolean DEBUG      = true;
  private static final boolean FULLDEBUG  = false;

  /**
   * Status types choose the label color in setStatus: warn gives red, ok gives white, and any
   * other value gives black.
   */
  private static final int STATUS_WARN  = -1;
  private static final int STATUS_OK    = 1;
  private static final int STATUS_NONE  = 0;

  private static final String ACTION_LOGIN  = "login";
  private static final String ACTION_LOGOUT = "logout";

      /** property file name */
  private static final String PREFS_FILE_NAME      = ".fonnector_prefs";

      /** default status text (color indicates operation status) */
  private static final String COPYRIGHT_STATUS    = "(c) 2006 dev@status.example";

  private Frame _window;
  private JBLabel _statusL;
  private TextField _usernameTF;
  private TextField _passwordTF;
  private JBButton _loginB;
  private JBButton _logoutB;

  /**
   * Read from the optional third line of the prefs file; it stays 0 when that line is absent, and
   * storePrefs writes it back only when positive.
   */
  private int _pingMinutes = 0;

      /** type of the last status shown; the default status text keeps its color */
  private volatile int _statusType = STATUS_NONE;

  /** automatically applies stored credentials */
  public StatusWindow(String title) {
    Frame f = new Frame();
    f.addWindowListener(new MyWindowListener(this));
    f.setTitle(title);
    f.setResizable(false);
    f.add(createUIDPanel());
    f.pack();
    
    // readPrefs fills the text fields, so it must run after createUIDPanel has built them. It also
    // sets _pingMinutes, which windowOpened later hands to WakeDetector.
    readPrefs();
    _window = f;
  }


  public void show() {
    _window.setVisible(true);
  }


  private Panel createUIDPanel() {
    final ActionListener al = new MyActionListener();
    
    _usernameTF = new TextField(20);
    _usernameTF.addActionListener(al);
    
    _passwordTF = new TextField(20);
    _passwordTF.setEchoChar('*');
    _passwordTF.addActionListener(al);
    
    _statusL = new StatusLabel(this, COPYRIGHT_STATUS);
    _statusL.setPaintBackground(false);

    Panel p;
    // If any image fails to load, the catch falls back to a plain Panel with no background image.
    try {
      _loginB = new JBButton(null, JBUtil.loadImage("login_normal.gif"), JBUtil.loadImage("login_down.gif"), JBUtil.loadImage("login_over.gif"));
      _loginB.addActionListener(al); _loginB.setActionCommand(ACTION_LOGIN);
      _logoutB = new JBButton(null, JBUtil.loadImage("logout_normal.gif"), JBUtil.loadImage("logout_down.gif"), JBUtil.loadImage("logout_over.gif"));
      _logoutB.addActionListener(al); _logoutB.setActionCommand(ACTION_LOGOUT);
      p = new BGPanel(JBUtil.loadImage("FonnectorGUI_14.gif"));

    } catch (Exception e) {
      e.printStackTrace();
      p = new Panel();
    }
    p.setLayout(new EXywhLayout(250, 150));

    p.add(_usernameTF, new EXywhConstraints(10, 10, 230, -1, "--w", "-w-"));
    p.add(_passwordTF, new EXywhConstraints(10, 45, 230, -1, "--w", "-w-"));
    p.add(_loginB, new EXywhConstraints(15, 90, -1, -1, "--w", "-w-"));
    p.add(_logoutB, new EXywhConstraints(75, 90, -1, -1, "--w", "-w-"));
    p.add(_statusL, new EXywhConstraints(10, -15, 230, -1, "--w", "-w-"));

    return p;
  }


  /** store username+password in property file */
  private void storePrefs() {
    try {
      String homeDir = System.getProperty("user.home");
      File prefsFile = new File(homeDir, PREFS_FILE_NAME);
      // Writes newline-separated lines: the username, the scrambled password, and a
      // PING_INTERVAL=n line only when _pingMinutes is positive. readPrefs reads them back in that
      // order, and any write error is printed and ignored.
      FileOutputStream fs = new FileOutputStream(prefsFile);
      String username = _usernameTF.getText();
      String password = _passwordTF.getText();
      fs.write(ConnectionClient.makeBytes(username));
      fs.write('\n');
      fs.write(scramblePass(username, password));
      fs.write('\n');
      if (_pingMinutes > 0) {
        fs.write(ConnectionClient.makeBytes("PING_INTERVAL="+_pingMinutes));
        fs.write('\n');
      }
      fs.flush();
      fs.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
      
  }


  /** restore username+password from property file.
   * @return true if credentials were successfully read
  **/
  private boolean readPrefs() {
    try {
      String homeDir = System.getProperty("user.home");
      File prefsFile = new File(homeDir, PREFS_FILE_NAME);
      if (!prefsFile.exists()) return false;
      FileInputStream fs = new FileInputStream(prefsFile);
      String username = readLine(fs);
      String scrambledPass = readLine(fs);
      try {
        // A missing third line reads as an empty string and is skipped. A line such as
        // "PING_INTERVAL= 15" yields "15" after the '=' and trim. A malformed number is swallowed
        // by the inner catch, leaving _pingMinutes unchanged.
        String param = readLine(fs);
        if (param.startsWith("PING_INTERVAL")) {
          param = param.substring(param.indexOf('=')+1).trim();
          _pingMinutes = Integer.parseInt(param);
        }
          }
          catch (Exception e) {
      }
      fs.close();
      // The stored line is passed back through scramblePass with the same username to recover the
      // password text.
      String password = ConnectionClient.makeString(scramblePass(username, scrambledPass));
      _usernameTF.setText(username);
      _passwordTF.setText(password);
      System.out.println("# read prefs email="+username+" pass=***");
      System.out.println("# read prefs ping interval="+_pingMinutes);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }


      /** read line of text (without newline) from input stream */
  private String readLine(InputStream is) throws IOException {
    // Stops at a newline or at end of stream, so the last line needs no trailing newline. Each
    // byte becomes one char, and an already exhausted stream yields an empty string.
    StringBuffer result = new StringBuffer();
    int c;
    while (((c = is.read()) != '\n') && (c != -1)) result.append((char)c);
    return result.toString();
  }


  private byte[] scramblePass(String username, String password) {
    // The key is the username twice plus a space, doubled until it is at least as long as the
    // password. For example, username "ab" gives "abab " (5 chars), and a 12-char password doubles
    // it to 10 and then 20 chars. The same call serves both storing and restoring.
    String key = username + username + " ";
    while (key.length() < password.length()) key += key;
    return ConnectionClient.xor(ConnectionClient.makeBytes(password), ConnectionClient.makeBytes(key));
  }


  /** sends a login or logout command, depending on action */
  private void performAction(String action) {
    String result = "";
    try {
      // Controls are disabled while the blocking call runs and re-enabled in finally, so a failed
      // or throwing login still leaves the window usable.
      _window.setCursor(Frame.WAIT_CURSOR);
      _usernameTF.setEnabled(false);
      _passwordTF.setEnabled(false);
      _loginB.setEnabled(false);
      _logoutB.setEnabled(false);      

      if (ACTION_LOGIN.equals(action)) {
        setStatus("Logging in...", STATUS_OK);
        result = ConnectionClient.login(_usernameTF.getText(), _passwordTF.getText());
        // Only this exact reply counts as success; any other reply text is shown after "Login
        // failed:".
        if ("login successfull".equals(result)) {
          setStatus("Logged in.", STATUS_OK);
        }
        else setStatus("Login failed: "+result, STATUS_WARN);
      }
      else if (ACTION_LOGOUT.equals(action)) {
        setStatus("Logging out...", STATUS_OK);
        ConnectionClient.logout();
        setStatus("Logged out.", STATUS_OK);
      }
    }
    catch (Exception e) {
      setStatus("Failed: "+e.getMessage(), STATUS_WARN);
      e.printStackTrace();
    }
    finally {
      _usernameTF.setEnabled(true);
      _passwordTF.setEnabled(true);
      _loginB.setEnabled(true);
      _logoutB.setEnabled(true);      
      _window.setCursor(Frame.DEFAULT_CURSOR);
      requestFocusInWindow(_loginB);
    }
  }


  private void autoLogin() {
    try {
      // Runs on the WakeDetector thread. After a short pause, invokeAndWait moves the login onto
      // the AWT event thread and blocks the caller until it finishes. Login is skipped when either
      // field is empty.
      Thread.sleep(200);
      java.awt.EventQueue.invokeAndWait( new Runnable() {
        public void run() {
          if ((_usernameTF.getText().length() > 0) && (_passwordTF.getText().length() > 0))
            performAction(ACTION_LOGIN);
        }
      }      );
    } catch (InterruptedException iex) {
      // Restoring the interrupt flag makes the detector loop's next sleep throw at once, which
      // ends that loop.
      Thread.currentThread().interrupt();      
    }  catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void setAsyncStatus(final String text, final int statusType) {
    try {
      // Blocks the detector thread until the label has been updated on the event thread.
      java.awt.EventQueue.invokeAndWait( new Runnable() {
        public void run() {
          setStatus(text, statusType);
        }
      }      );

    } catch (InterruptedException iex) {
      Thread.currentThread().interrupt();      
    }  catch (Exception e) {
      e.printStackTrace();
    }
  }
  

  private void setStatus(String text, int statusType) {
    if (statusType == STATUS_WARN) _statusL.setForeground(Color.red);
    else if (statusType == STATUS_OK) _statusL.setForeground(Color.white);
    else _statusL.setForeground(Color.black);
    _statusL.setText(text);
    // The WakeDetector thread reads this volatile field when it redraws the default text, so that
    // text keeps the color of the last real status.
    _statusType = statusType;
  }


      /** calls requestFocusInWindow() via reflection, falls back to requestFocus() where it is not available */
  private static void requestFocusInWindow(Component c) {
    try {
      Method m = c.getClass().getMethod("requestFocusInWindow");
      m.invoke(c);
    } catch (Exception e) {
      c.requestFocus();
    }
  }


  private static class StatusLabel extends JBLabel {
    private final StatusWindow owner;


    public StatusLabel(StatusWindow window, String text) {
      super(text, CENTER);
      owner = window;
    }

      public Font createFont(Font defaultFont) {
        // Keeps the family of the given default font but forces a plain 10-point size for the
        // status line.
        return new Font(defaultFont.getName(), Font.PLAIN, 10);
      }
  }


  private static class MyWindowListener extends WindowAdapter {
    private final StatusWindow owner;

    private MyWindowListener(StatusWindow window) {
      owner = window;
    }

    /**
     * Closing and closed events both route to exit, which saves prefs before ending the JVM.
     */
    public void windowClosed(WindowEvent we) {
      exit();
    }

    public void windowClosing(WindowEvent we) {
      exit();
    }

    public void windowOpened(WindowEvent we) {
      // The detector takes the _pingMinutes value that readPrefs set in the constructor.
      new Thread(owner.new WakeDetector(owner._pingMinutes)).start();
    }

    private void exit() {
      owner.storePrefs();      
      System.exit(0);
    }
  }

  private class MyActionListener implements ActionListener {
    
    public void actionPerformed(ActionEvent ae) {
      String command = ae.getActionCommand();
      Object source = ae.getSource();
      // Enter in one field logs in only if the other field is non-empty; otherwise focus moves to
      // the empty field. Buttons pass their login or logout action command.
      if (source == _usernameTF) {
        if (_passwordTF.getText().length() > 0) performAction(ACTION_LOGIN);
        else requestFocusInWindow(_passwordTF);
      }
      else if (source == _passwordTF) {
        if (_usernameTF.getText().length() > 0) performAction(ACTION_LOGIN);
        else requestFocusInWindow(_usernameTF);
      }
      else performAction(command);
    }
  }


  private class WakeDetector implements Runnable {

    private final int _pingInterval;
    private Random _rnd;
    private long _nextPing;

    public WakeDetector(int pingIntervalMinutes) {
      // Clamps the interval: values of 0 or less turn pinging off, 1 to 10 become 10, and larger
      // values stay as they are. For example, 15 minutes becomes 900000 ms.
      if (pingIntervalMinutes <= 0) pingIntervalMinutes = 0;
      else if (pingIntervalMinutes <= 10) pingIntervalMinutes = 10;
      _pingInterval = pingIntervalMinutes * 60 * 1000;
      _rnd = new Random(System.currentTimeMillis());
      calcNextPing();
    }


      /** calculates the time of the next ping in the future. */
    private void calcNextPing() {
      // The next ping is one minute plus between 1x and 2x the interval from now. With 15 minutes,
      // that is 16 to just under 31 minutes ahead.
      _nextPing = 1000 * 60 + System.currentTimeMillis() + (long)((1d + _rnd.nextDouble()) * _pingInterval);
    }

    public void run() {
      // Starting at 0 makes the first pass look like a wake, so the stored credentials are tried
      // right after the window opens.
      long lastWakeTime = 0;
      while (true) {
        try {
          long curTime = System.currentTimeMillis();
          System.out.println("WakeDetector.looping @"+curTime+" next ping @"+_nextPing);
          // a gap longer than the loop period means the machine was asleep
          if (curTime > lastWakeTime + 10000) {
            autoLogin();
          }
          else if ((_pingInterval > 0) && (curTime > _nextPing)) {
            System.out.println("pinging @"+System.currentTimeMillis());
            autoLogin();
            calcNextPing();
          }
          else setAsyncStatus(COPYRIGHT_STATUS, _statusType);
          
          // Taken after autoLogin returns, so time spent logging in is not mistaken for a sleep
          // gap. With a 5 s sleep, a gap over 10 s means the thread was held up.
          lastWakeTime = System.currentTimeMillis();

          Thread.sleep(5000);
        } catch (InterruptedException iex) {
          // An interrupt ends the loop; any other exception is printed and the loop keeps running.
          break;
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
