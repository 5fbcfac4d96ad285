package unnamed;

import com.ixdaria.aua.UpdateContext;

/**
 * Passes the progress of an update run to its window, if there is one, and to standard output.
 */
public class UpdateListener {

  private final UpdateContext context;
  private final UpdateWindow window;

  public UpdateListener(UpdateContext context, UpdateWindow window) {
    this.context = context;
    this.window = window;
  }

  public void status(String message) {
    System.out.println("[" + context.getProduct().getName() + "] " + message);
    // With no window the message goes to standard output only.
    if (window != null) {
      window.setMessage(message);
    }
  }

  public void finished(boolean updated) {
    status(updated ? "Update installed" : "Update finished");
  }
}
