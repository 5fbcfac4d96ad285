/*
 * Supplies encryption keys during a restore by resolving them through RestoreOption, keeping the
 * last key found for later lookups. When no key resolves, it prompts through the option's dialog
 * under the option's lock, turning each answer into a key, a retry or an exception. Candidate keys
 * from an earlier answer are offered again before each new prompt. A skip-all answer makes every
 * later failed lookup fail at once. describeKeyError separately classifies exceptions that point
 * to a wrong key.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.xerial.snappy.SnappyIOException;

import com.ixdaria.afc.io.InvalidDataException;
import com.ixdaria.backup.Messages;
import com.ixdaria.ani.util.EncryptionKeyException;
import com.ixdaria.ani.util.EncryptionKeyMessageException;

public class KeyRequestHandler
{
    private RestoreOption option;

    /**
     * Last resolved key; passed to resolveEntry as the first hint on later lookups.
     */
    private EncryptionKey key = null;
    
    /**
     * Once a skip-all answer sets it, later failed lookups throw without showing the dialog.
     */
    private boolean skipAll = false;

    // save entry found in results of showing key dialog
    private List candidateKeys = null;

    public KeyRequestHandler(RestoreOption opt)
    {
        option = opt;
    }

    /**
     * Resolves once with no hints and caches the result; a null result is retried on the next
     * call.
     */
    public EncryptionKey getKey()
    {
        if (key == null)
        {
            key = option.resolveEntry((EncryptionKey) null, (EncryptionKey) null);
        }

        return key;
    }

    /**
     * Returns localized wrong-key text with the optional name appended, the exception's own
     * message for EncryptionKeyMessageException, or null when the error is not key-related. For
     * example, an IOException saying Not in GZIP format with name a.txt yields the incorrect-key
     * text followed by (a.txt).
     */
    public String describeKeyError(Throwable t, String name)
    {
        String message = t.getMessage();
        Throwable cause = t.getCause();
        String causeMessage = (cause != null) ? cause.getMessage() : null;

        if (causeMessage != null)
        {
            if ("".equals(causeMessage))
            {
                // An empty cause message is replaced by the outer exception's class name, so the
                // bracketed part is never empty.
                causeMessage = t.getClass().getSimpleName();
            }
            message += " (" + causeMessage + ")";
        }

        // Check whether it's caused from incorrect key
        if (t instanceof EncryptionKeyException ||
            t instanceof SnappyIOException ||
            t instanceof InvalidDataException ||
            (t instanceof IOException &&
             message != null &&
             (message.contains("NotInGZipFormat") ||
              message.toLowerCase().contains("Not in GZIP format".toLowerCase()) ||
              message.contains("IncorrectKey"))) ||
             t.getCause() instanceof IllegalBlockSizeException ||
             t.getCause() instanceof BadPaddingException)
        {
            if (t instanceof EncryptionKeyMessageException)
            {
                return message;
            }
            else
            {
                return Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", option.getProgressFactory().getLanguage()) + ((name != null) ? " (" + name + ")" : "");
            }
        }

        // Null tells the caller the exception is not a key problem.
        return null;
    }

    /**
     * First tries resolveEntry without locking; only a miss enters the prompt loop, which
     * re-resolves under option.lock and prompts until a key is found or an answer throws.
     */
    public EncryptionKey getKey(String bid, EncryptionKey defKey) throws EncryptionKeyException, IncorrectKeyException
    {
        EncryptionKey oldKey = option.resolveEntry(key, defKey);

        if (oldKey == null)
        {
            // find encryption key again if key is not found
            if (option.cancelled || skipAll)
            {
                // After a cancel or a skip-all, a miss fails immediately without prompting.
                throw new IncorrectKeyException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", option
                                                                                                              .getProgressFactory().getLanguage()));
            }

            final String type = Messages.bundle.getMessage("PWDREQUEST_INSTRUCTION", option
                                                                                                   .getProgressFactory().getLanguage());
            String pwdType = null;

            // outer loop get key or show dialog if not found key
            while (true)
            {
                option.lock.lock();

                try
                {
                    // Resolving again under the lock picks up a key added by another holder of the
                    // lock while this caller waited.
                    oldKey = option.resolveEntry(key, defKey);

                    if (oldKey != null)
                    {
                        key = oldKey;
                        break;
                    }
                    else
                    {
                        // add from old candidate lists
                        if (candidateKeys != null)
                        {
                            // Candidates from the previous answer are registered again before the
                            // next prompt.
                            option.addEntries(candidateKeys);
                        }

                        // ask the user for a key
                        pwdType = showKeyDialog(bid, type);

                        // Skip throws IncorrectKeyException, cancel throws EncryptionKeyException,
                        // and skip-all also sets skipAll so that later calls fail fast.
                        if ("EncryptingKeyRequestDialogController.SKIP_TYPE".equals(pwdType))
                        {
                            throw new IncorrectKeyException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", option
                                                                                                                       .getProgressFactory()
                                                                                                                       .getLanguage()));
                        }
                        else if ("EncryptingKeyRequestDialogController.CANCEL_TYPE".equals(pwdType))
                        {
                            throw new EncryptionKeyException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", option
                                                                                                    .getProgressFactory().getLanguage()));
                        }
                        else if ("EncryptingKeyRequestDialogController.SKIP_ALL_TYPE".equals(pwdType))
                        {
                            skipAll = true;
                            throw new IncorrectKeyException(Messages.bundle.getMessage("RESTORER_INCORRECT_KEY", option
                                                                                                                       .getProgressFactory()
                                                                                                                       .getLanguage()));
                        }

                        // Any other answer is the entered input, which listEntries turns into
                        // candidate keys.
                        candidateKeys = option.listEntries(pwdType);

                        // With no candidates, the key is cleared and the loop prompts again after
                        // releasing the lock.
                        if (candidateKeys.isEmpty())
                        {
                            // we need user to give new keys
                            key = null;
                        }
                        else
                        {
                            // Only the first candidate is used; a null first entry repeats the
                            // loop like an empty list.
                            key = (EncryptionKey) candidateKeys.get(0);

                            if (key == null)
                            {
                                // same as key is null
                                continue;
                            }
                            else
                            {
                                // set key to return
                                oldKey = key;
                                break;
                            }
                        }
                    }
                }
                finally
                {
                    // remove locks at any time for any cases
                    option.lock.unlock();
                }
            }
        }
        else
        {
            key = oldKey;
        }

        return key;
    }

    /**
     * Maps the dialog outcome to the entered key or a sentinel string; a skip-all state or a
     * missing controller answers without showing anything, and any result other than OK, SKIP or
     * SKIP_ALL counts as cancel.
     */
    private String showKeyDialog(String bid, String type) {
        if (skipAll)
        {
            return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
        }
        // no input dialog available
        if (option.encryptKeyController == null)
        {
            option.restoreEvent.logMessage("No Input Dialog Show");
            return "EncryptingKeyRequestDialogController.SKIP_TYPE";
        }

        option.promptEncryptKey(bid, type);

        DialogResult rs = option.getRestoreStatus();

        if (rs == DialogResult.OK)
        {
            return option.encryptKeyController.getInputKey();
        }
        else if (rs == DialogResult.SKIP)
        {
            return "EncryptingKeyRequestDialogController.SKIP_TYPE";
        }
        else if (rs == DialogResult.SKIP_ALL)
        {
            return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
        }
        else
        {
            return "EncryptingKeyRequestDialogController.CANCEL_TYPE";
        }
    }
}
