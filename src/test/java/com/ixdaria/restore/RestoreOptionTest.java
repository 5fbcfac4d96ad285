/*
 * Tests RestoreOption's overwrite questions and KeyRequestHandler's key requests with two scripted
 * controllers. Each controller replays queued answers and counts how often the user is really
 * asked. The option helper builds one RestoreOption over a single-set server context and passes
 * through whichever controllers and status a test supplies, leaving the rest null.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

/** The restore's options (RestoreOption): the answers to its questions and the key requests. */
class RestoreOptionTest {

    /** Answers the questions in the order given, counting them. */
    static final class Answers implements PromptController {
        /**
         * poll() returns null once the queue is empty, so a question beyond the scripted ones
         * leaves result null instead of throwing.
         */
        final Deque<ResolveResult> answers = new ArrayDeque<>();
        /**
         * Incremented on every prompt; the tests compare it with the number of questions the
         * option should really have put to the user.
         */
        int asked = 0;
        ResolveResult result;
        /**
         * Delegates to the three-argument form so both overloads count alike.
         */
        public void prompt(int requestMode, String... params) { prompt(false, requestMode, params); }
        /**
         * The question's mode and parameters are ignored; only the next queued answer matters.
         */
        public void prompt(boolean useRenameAsDefault, int requestMode, String... params) { asked++; result = answers.poll(); }
        public ResolveResult getResult() { return result; }
    }

    /** Answers the key dialog in the order given. */
    static final class KeyDialog implements EncryptKeyController {
        /**
         * Each entry is {DialogResult, key text}; on an empty queue a is null and showDialog fails
         * with a NullPointerException.
         */
        final Deque<Object[]> answers = new ArrayDeque<>();
        int shown = 0;
        DialogResult result;
        String key;
        /**
         * Both halves of one answer are stored together so getResult and getInputKey describe the
         * same dialog.
         */
        public void showDialog(String name, String instruction) { shown++; Object[] a = answers.poll(); result = (DialogResult) a[0]; key = (String) a[1]; }
        public DialogResult getResult() { return result; }
        public String getInputKey() { return key; }
    }

    /**
     * Builds a restore to the original location over a set with one root "/", no filter path and
     * no name patterns.
     */
    private static RestoreOption option(PromptController prompts, EncryptKeyController keys, RestoreStatus status) {
        BackupSet bs = new BackupSet();
        bs.setID("1");
        bs.setName("Set");
        bs.setType("FILE");
        ServerContext restoreSet = new ServerContext(bs, "7", null, new BackupCmdFactory("en", "127.0.0.1", null, null),
            Collections.singletonList("/"), null, Collections.emptyList());
        return new RestoreOption(restoreSet, "Set", new RestoreMode(RestoreDestinationType.ORIGINAL, null), false, keys, prompts, null,
            new RestoreEvent(), status, false, "restore", "key", null, false);
    }

    @Test
    void overwriteAnswersToAllAreRememberedPerFolder() {
        Answers prompts = new Answers();
        RestoreStatus status = new RestoreStatus();
        RestoreOption option = option(prompts, null, status);

        // One YES_TO_ALL for folder /a: both files there get YES while asked stays 1, so the
        // all-answer is kept and reused for that folder.
        prompts.answers.add(ResolveResult.YES_TO_ALL);
        assertEquals(ResolveResult.YES, option.askOverwrite("/a", 1, "x"));
        assertEquals(ResolveResult.YES, option.askOverwrite("/a", 1, "y"));
        assertEquals(1, prompts.asked);

        // /b is a new folder, so the user is asked again; its second file then gets RENAME from
        // the stored RENAME_ALL.
        prompts.answers.add(ResolveResult.RENAME_ALL);
        assertEquals(ResolveResult.RENAME, option.askOverwrite("/b", 1, "x"));
        assertEquals(ResolveResult.RENAME, option.askOverwrite("/b", 1, "y"));
        prompts.answers.add(ResolveResult.NO);
        // isUserConfirmed turns a NO answer into false; /c is a third folder, so asked reaches 3,
        // one per folder.
        assertFalse(option.isUserConfirmed("/c", 1, "x"));
        assertEquals(3, prompts.asked);

        // An unknown answer is an error; a stopped restore answers no without asking.
        prompts.answers.add(ResolveResult.UNKNOWN);
        // The UNKNOWN answer is consumed, taking asked to 4, before the exception is thrown.
        assertThrows(RuntimeException.class, () -> option.askOverwrite("/d", 1, "x"));
        status.requestStop();
        // After requestStop the question for /e is not put, which is why asked is still 4 below.
        assertEquals(ResolveResult.NO, option.askOverwrite("/e", 1, "x"));
        assertEquals(4, prompts.asked);
    }

    @Test
    void keyRequestsAskTheUserUntilSkipAll() throws Exception {
        KeyDialog dialog = new KeyDialog();
        // No prompt controller and no status; only the key dialog takes part.
        RestoreOption option = option(null, dialog, null);
        // Known keys are tried before asking, so the first getKey() returns "old" without showing
        // the dialog.
        option.addEntries(Collections.singletonList(new EncryptionKey("old")));
        KeyRequestHandler keys = new KeyRequestHandler(option);

        assertEquals("old", keys.getKey().getValue());
        // The old key failed: the user types another one.
        dialog.answers.add(new Object[] { DialogResult.OK, "new" });
        // getKey(name, failedKey) reports the key that failed; the queued OK answer supplies "new"
        // and shown becomes 1.
        assertEquals("new", keys.getKey("set", keys.getKey()).getValue());
        assertEquals(1, dialog.shown);

        // Skip all: this and every later request fail without asking again.
        dialog.answers.add(new Object[] { DialogResult.SKIP_ALL, null });
        // SKIP_ALL makes this request fail with IncorrectKeyException, and shown goes to 2.
        assertThrows(IncorrectKeyException.class, () -> keys.getKey("set", keys.getKey()));
        // The dialog queue is empty now, so showing the dialog again would throw
        // NullPointerException; getting IncorrectKeyException with shown still 2 shows it was not
        // shown.
        assertThrows(IncorrectKeyException.class, () -> keys.getKey("set", keys.getKey()));
        assertEquals(2, dialog.shown);
    }

    @Test
    void onlyDecryptionFailuresAreKeyErrors() {
        KeyRequestHandler keys = new KeyRequestHandler(option(null, null, null));
        // A BadPaddingException cause marks a decryption failure, and the message ends with the
        // file name in parentheses.
        assertTrue(keys.describeKeyError(new IOException("read", new BadPaddingException("pad")), "a.txt").endsWith("(a.txt)"));
        // Without such a cause the result is null: the error is not about the key.
        assertNull(keys.describeKeyError(new IOException("disk full"), "a.txt"));
    }
}
