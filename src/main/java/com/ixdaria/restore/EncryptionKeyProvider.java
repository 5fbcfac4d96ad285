/*
 * Supplies the decryption key for a restore. It remembers the last working key as a guess and asks
 * the user for keys when the RestoreSession finds none. requestKey tries findKey once and then
 * loops under s.keyLock, checking findKey again before each prompt so that a key added while it
 * waited for the lock is used without prompting. Prompt answers come back as strings: fixed
 * sentinel strings mean skip, skip all or cancel, and any other text is parsed into keys.
 * describeKeyError turns decryption and decompression failures into the localized incorrect-key
 * message.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.CorruptDataException;
import com.ixdaria.ani.util.IncorrectKeyException;
import com.ixdaria.ani.util.KeyMismatchException;

import java.io.IOException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.xerial.snappy.SnappyIOException;

public class EncryptionKeyProvider
{
	private RestoreSession s;
	private EncryptionKey guessKey = null;
	/**
	 * Set once the user chooses skip all; afterwards every requestKey that needs a prompt throws
	 * KeySkippedException instead.
	 */
	private boolean skip = false;
	/**
	 * Keys parsed from the last prompt answer; they are discarded through the session before the
	 * next prompt.
	 */
	private List l = null;

	public EncryptionKeyProvider(RestoreSession s)
	{
		this.s = s;
	}

	/**
	 * Looked up once with no hints and kept; a later requestKey replaces it with whatever key it
	 * settles on.
	 */
	public EncryptionKey getKey()
	{
		if (guessKey == null)
		{
			guessKey = s.findKey(null, null);
		}

		return guessKey;
	}

	/**
	 * Appends the cause's message in parentheses, using e's simple class name when that message is
	 * empty: an IOException with message "read failed" and an empty cause message gives "read
	 * failed (IOException)". Returns null when the error is not key-related.
	 */
	public String describeKeyError(Throwable e, String detail)
	{
		String msg = e.getMessage();
		Throwable cause = e.getCause();
		String cmsg = cause != null ? cause.getMessage() : null;

		if (cmsg != null)
		{
			if ("".equals(cmsg))
			{
				cmsg = e.getClass().getSimpleName();
			}

			msg = msg + " (" + cmsg + ")";
		}

		if (e instanceof IncorrectKeyException || e instanceof SnappyIOException || e instanceof CorruptDataException
				|| (e instanceof IOException && msg != null
				&& (msg.contains("NotInGZipFormat")
						|| msg.toLowerCase().contains("Not in GZIP format".toLowerCase())
						|| msg.contains("IncorrectKey")))
				|| e.getCause() instanceof IllegalBlockSizeException || e.getCause() instanceof BadPaddingException)
		{
			// A KeyMismatchException keeps its own combined message; any other key-related error
			// gets the generic message with the detail in parentheses.
			return e instanceof KeyMismatchException ? msg
					: MessageSource.messages.getMessage("RESTORER_INCORRECT_KEY", s.getBackupSet().getName())
							+ (detail != null ? " (" + detail + ")" : "");
		}

		return null;
	}

	public EncryptionKey requestKey(String name, EncryptionKey key) throws IncorrectKeyException, KeySkippedException
	{
		EncryptionKey res = s.findKey(guessKey, key);

		if (res == null)
		{
			// Prompting is refused outright when key requests are disabled or skip all was chosen
			// earlier.
			if (s.keyRequestDisabled || skip)
			{
				throw new KeySkippedException(MessageSource.messages.getMessage("RESTORER_INCORRECT_KEY", s.getBackupSet().getName()));
			}

			String instruction = MessageSource.messages.getMessage("PWDREQUEST_INSTRUCTION", s.getBackupSet().getName());

			do
			{
				s.keyLock.lock();

				try
				{
					res = s.findKey(guessKey, key);

					if (res == null)
					{
						if (l != null)
						{
							s.discardKeys(l);
						}

						String k = showKeyDialog(name, instruction);

						if ("EncryptingKeyRequestDialogController.SKIP_TYPE".equals(k))
						{
							throw new KeySkippedException(MessageSource.messages.getMessage("RESTORER_INCORRECT_KEY", s.getBackupSet().getName()));
						}

						if ("EncryptingKeyRequestDialogController.CANCEL_TYPE".equals(k))
						{
							throw new IncorrectKeyException(MessageSource.messages.getMessage("RESTORER_INCORRECT_KEY", s.getBackupSet().getName()));
						}

						if ("EncryptingKeyRequestDialogController.SKIP_ALL_TYPE".equals(k))
						{
							skip = true;
							throw new KeySkippedException(MessageSource.messages.getMessage("RESTORER_INCORRECT_KEY", s.getBackupSet().getName()));
						}

						l = s.parseKeys(k);
						// An answer that parses to no keys leaves res null, so the loop prompts
						// again.
						guessKey = l.isEmpty() ? null : (EncryptionKey)l.get(0);
						res = guessKey;
					}
				}
				finally
				{
					s.keyLock.unlock();
				}
			}
			while (res == null);
		}

		// The key found becomes the guess passed to the next findKey call.
		guessKey = res;
		return guessKey;
	}

	/**
	 * Returns the entered text for OK and a sentinel string for every other outcome; without an
	 * input field it answers skip, and after skip all it answers skip all without prompting.
	 */
	private String showKeyDialog(String name, String instruction)
	{
		if (skip)
		{
			return "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE";
		}

		if (s.keyInput == null)
		{
			s.reporter.logInfo("No Input Dialog Show");
			return "EncryptingKeyRequestDialogController.SKIP_TYPE";
		}

		s.showKeyRequest(name, instruction);
		DialogResult choice = s.getKeyResponse();
		return choice == DialogResult.OK ? s.keyInput.getText()
				: (choice == DialogResult.SKIP ? "EncryptingKeyRequestDialogController.SKIP_TYPE"
						: (choice == DialogResult.SKIP_ALL ? "EncryptingKeyRequestDialogController.SKIP_ALL_TYPE"
								: "EncryptingKeyRequestDialogController.CANCEL_TYPE"));
	}
}
