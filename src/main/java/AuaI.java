/*
 * Reads a process name and a path from the arguments, builds an UpdateInstaller over a fresh
 * InstallerContext, and installs only when prepare() reports ready.
 */
import com.ixdaria.ssl.InstallerContext;
import com.ixdaria.ssl.UpdateInstaller;

public class AuaI {
    public static String path;
    public static void main(String[] s) {
        // Fewer than two arguments fail here, before the try, so that exception is not caught
        // below.
        String pn = s[0];
        path = s[1];
        InstallerContext context = new InstallerContext();
        UpdateInstaller installer = new UpdateInstaller(pn, context, path);
        try {
            boolean ready = installer.prepare();
            if (ready) {
                installer.install();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
