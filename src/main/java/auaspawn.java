/*
 * Configures log4j from AutoUpdateAgentSpawn.logConfig, then runs an AutoUpdateAgentSpawn for the
 * given process name: it updates on the given port, or else restarts the agent. The process ends
 * through System.exit, with 0 after success and -1 when an exception is caught.
 */
import com.ixdaria.ssl.AutoUpdateAgentSpawn;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class auaspawn {
    public static void main(String[] arg) {
        File file = new File(".");
        PropertyConfigurator.configure(AutoUpdateAgentSpawn.logConfig);
        Logger logger = Logger.getLogger("AutoUpdateAgentSpawn");
        try {
            // With no arguments this throws inside the try, so the run logs an error and exits
            // with -1.
            String procName = arg[0];
            logger.info("Create AutoUpdateAgent Spawn Instance");
            AutoUpdateAgentSpawn aus = new AutoUpdateAgentSpawn(procName, logger);
            // Only exactly two arguments select update; one argument, or three or more, fall back
            // to restart.
            if (arg.length == 2) {
                String port = arg[1];
                logger.info("Start AutoUpdateAgent Spawn update procedures");
                aus.update(port);
            }
            else {
                logger.info("Insufficient argument provided, now try to restart AutoUpdateAgent");
                aus.restart();
                logger.info("Restarted AutoUpdateAgent");
            }
        }
        catch (Exception e) {
            logger.error("Unable to instantiate the AutoUpdateAgentUpdateSpawn");
            e.printStackTrace();
            logger.error("Exit AutoUpdateAgent Spawn now");
            System.exit(-1);
        }
        logger.info("Exit AutoUpdateAgent Spawn now");
        System.exit(0);
    }
}
