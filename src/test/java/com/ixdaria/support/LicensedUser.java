package com.ixdaria.support;

import com.ixdaria.cloudbacko.core.profile.UserProfile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * A backup user made by the test, as its backup server would describe it after granting it add-on modules: the
 * test begins behind the server's licence and module check, which no setting passes. Runs obcs as that user.
 */
public final class LicensedUser {
    private LicensedUser() {
    }

    /** For a test that runs obcs in a process of its own: the modules (comma-separated), then obcs's arguments. */
    public static void main(String[] args) throws IOException {
        // args[0] is the module list; the rest go to obcs, whose result becomes the exit code.
        System.exit(obcs(args[0], Arrays.copyOfRange(args, 1, args.length)));
    }

    /** obcs on args (the settings file first, then the operation ...) for a paid account with these modules (comma-separated). */
    public static int obcs(String modules, String... args) throws IOException {
        return obcsAs("PAID", modules, args);
    }

    /** The same for an account of this type (PAID, TRIAL; null: the type of a user no server described). */
    public static int obcsAs(String type, String modules, String... args) throws IOException {
        // Loaded by canonical path, so a relative or linked settings path names the same profile.
        UserProfile profile = UserProfile.load(new File(args[0]).getCanonicalFile());
        // Blank entries, as in "a,,b" or an empty list, are skipped.
        for (String module : modules.split(",")) {
            if (!module.trim().isEmpty()) {
                profile.getUser().setModuleEnabled(module.trim(), true);
            }
        }
        // A null type leaves the profile's own type as it is.
        if (type != null) {
            profile.getUser().setType(type);
        }
        // obcs gets the arguments after the settings file, together with the changed profile.
        return unnamed.obcs.run(profile, Arrays.copyOfRange(args, 1, args.length));
    }
}
