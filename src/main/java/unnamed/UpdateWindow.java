/*
 * Builds and shows a small Swing progress window as soon as it is constructed. setMessage updates
 * its step text from any thread, and close disposes of it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress window of an update run: the product's name and icon, the current step, and a
 * running bar.
 */
public class UpdateWindow {

  private final JFrame frame;
  private final JLabel message;

  public UpdateWindow(String productName, String iconName) {
    frame = new JFrame(productName);
    JLabel title = new JLabel(productName);
    // Looked up on the class path under /com/ixdaria/aua/; when it is absent, the title and frame
    // get no icon.
    URL icon = UpdateWindow.class.getResource("/com/ixdaria/aua/" + iconName);
    if (icon != null) {
      title.setIcon(new ImageIcon(icon));
      frame.setIconImage(new ImageIcon(icon).getImage());
    }
    message = new JLabel("Starting update");
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    JPanel panel = new JPanel(new BorderLayout(8, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    panel.add(title, BorderLayout.NORTH);
    panel.add(message, BorderLayout.CENTER);
    panel.add(bar, BorderLayout.SOUTH);
    frame.setContentPane(panel);
    // The user cannot close the window; only close removes it.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.setSize(440, 130);
    // Null centers the window on the screen.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  public void setMessage(final String text) {
    // The label is changed later on the event dispatch thread, so getMessage called right after
    // may still return the previous text.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        message.setText(text);
      }
    });
  }

  public String getMessage() {
    return message.getText();
  }

  public void close() {
    frame.dispose();
  }
}
