/*
 * Builds a form of six fields and, on Brand, checks that each is filled, asks BrandingTool for a
 * licence refusal, then runs a BrandingEngine that writes its report lines back into the text
 * area. The help frame is made on the first Help click and reused after that.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The branding tool's window: the values the command line takes, Brand to run the branding
 * engine on them and Help for the help frame. The engine's report lines are shown below.
 */
@SuppressWarnings("serial")
public class BrandingWindow extends JFrame {

  /**
   * field(n) hands n to a LengthLimitedDocument; the 20 passed with it is only the visible width
   * in columns.
   */
  private final JTextField filePrefix = field(2);
  private final JTextField packagePrefix = field(64);
  private final JTextField subprotocolPrefix = field(32);
  private final JTextField messagePrefix = field(32);
  private final JPasswordField password = new JPasswordField(new LengthLimitedDocument(128), null, 20);
  private final JTextField directory = new JTextField(30);
  private final JTextArea output = new JTextArea(8, 50);
  private HelpFrame helpFrame;

  private static JTextField field(int maxLength) {
    return new JTextField(new LengthLimitedDocument(maxLength), null, 20);
  }

  public BrandingWindow() {
    setTitle("Connect for JDBC Branding Tool");
    setIconImage(Toolkit.getDefaultToolkit().createImage(BrandingWindow.class.getResource("icon.gif")));
    setDefaultCloseOperation(EXIT_ON_CLOSE);

    JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
    String[] labels = { "File Prefix:", "Package Prefix:", "Subprotocol Prefix:", "Message Prefix:", "Password:", "Driver Directory:" };
    // Must stay in the same order as labels, since the loop pairs them by index; the password
    // field joins as a text component.
    JTextComponent[] inputs = { filePrefix, packagePrefix, subprotocolPrefix, messagePrefix, password, directory };
    for (int i = 0; i < labels.length; i++) {
      fields.add(new JLabel(labels[i]));
      fields.add(inputs[i]);
    }
    JButton brand = new JButton("Brand");
    JButton help = new JButton("Help");
    brand.addActionListener(e -> brand());
    help.addActionListener(e -> {
      if (helpFrame == null) {
        helpFrame = new HelpFrame();
      }
      helpFrame.setVisible(true);
    });
    JPanel buttons = new JPanel();
    buttons.add(brand);
    buttons.add(help);
    output.setEditable(false);

    getContentPane().add(fields, BorderLayout.NORTH);
    getContentPane().add(buttons, BorderLayout.CENTER);
    getContentPane().add(new JScrollPane(output), BorderLayout.SOUTH);
    setSize(520, 420);
  }

  /** Runs the branding engine on the values typed, behind the command line's licence gate. */
  public void brand() {
    // Clears the previous run's report before any new line is added.
    output.setText("");
    // Order matters: brand() reads the password at index 4 and the directory at index 5, and names
    // must match values index for index.
    String[] values = { filePrefix.getText(), packagePrefix.getText(), subprotocolPrefix.getText(),
        messagePrefix.getText(), new String(password.getPassword()), directory.getText() };
    String[] names = { "File Prefix", "Package Prefix", "Subprotocol Prefix", "Message Prefix", "Password", "Driver Directory" };
    for (int i = 0; i < values.length; i++) {
      // A field of only spaces counts as empty, and the first empty field stops the run with one
      // line, e.g. an empty Package Prefix gives "Error: Package Prefix not specified." and
      // nothing is branded.
      if (values[i].trim().isEmpty()) {
        report("Error: " + names[i] + " not specified.");
        return;
      }
    }
    // Given the password and directory; a non-null result is the message to show, and branding is
    // skipped.
    String refusal = BrandingTool.licenseRefusal(values[4], values[5], false);
    if (refusal != null) {
      report(refusal);
      return;
    }
    // The window fixes the rest: branding key "test", connection utilities left enabled, no
    // keep-alive and no install.
    BrandingEngine engine = new BrandingEngine(this, values[0], values[1], values[2], values[3], values[4],
        values[5], "test", false, false, false, false);
    // The engine's constructor has already reported a missing directory, or one with no driver
    // jars, and set done; go(null) adds no config file.
    if (!engine.done()) {
      engine.go(null);
    }
  }

  /** Shows one of the engine's report lines. */
  public void report(String line) {
    output.append(line + "\n");
  }
}
