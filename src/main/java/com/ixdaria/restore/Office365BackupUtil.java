/*
 * Revises Office 365 backup-set selections around shortcut paths, validates an account connection
 * and temp directory, finds and prepares stored app credentials, issues self-signed certificates,
 * and turns service errors into localized exceptions. validateOffice365ConnectionWithFlag opens an
 * account and tests it. On a service exception it passes control to handleConnectionException,
 * which dispatches to the throwMapped helpers. findOffice365Credential decrypts stored credential
 * info and may call generateAndStoreCertificate, which draws keys from the one static generator.
 * fillSecretFromStore relies on loadSecret to create a fresh secret and re-encrypt it.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.DirUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.util.SourceItem;
import com.ixdaria.ani.util.SourcePath;
import com.ixdaria.obx.core.backup.file.SelectionFilter;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.DeselectedSource;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class Office365BackupUtil
{
	/**
	 * Read once when the class loads. Only the string "true", in any letter case, turns the
	 * personal-site test off; a missing property or any other value leaves it on.
	 */
	public static final boolean skipPersonalSiteAvailabilityTest = "true".equalsIgnoreCase(System.getProperty("obx.core.profile.BSetHandler.skipTestPersonalSiteAvailability"));

	/**
	 * Falls back to "My Teams App" when the property is unset. fillSecretFromStore uses this name
	 * as its lookup key in the credential store.
	 */
	public static final String appName = System.getProperty("obx.core.profile.BSetHandler.appName") != null ? System.getProperty("obx.core.profile.BSetHandler.appName") : "My Teams App";


    /**
     * Shared by every generateAndStoreCertificate call. It asks for the "BC" provider by name, so
     * that provider must already be registered when this class loads.
     */
    private static final KeyPairGenerator keyPairGenerator;

	static
	{
		try
		{
			keyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
			keyPairGenerator.initialize(4096, SecureRandom.getInstance("SHA1PRNG"));
		}
		catch (NoSuchAlgorithmException e)
		{
			// A static initializer cannot throw checked exceptions, so they are wrapped here, and
			// class initialization then fails.
			throw new RuntimeException(e);
		}
		catch (NoSuchProviderException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * With shortcuts included, each shortcut path that was selected before the loop replaces its
	 * selected ancestors: it is added (subject to the group-mail check) and the ancestors are
	 * removed. Without shortcuts, each shortcut path is either added as a selected source or has
	 * its exact deselection entry cleared.
	 */
	public static void reviseShortcutSelection(BackupSet bset, Office365SourceManager srcMgr, Locale locale) throws CloudAccessException
    {
    	if (bset.hasIncludeShortcuts())
    	{
    		bset.reviseSelectedUserGroupsPath(srcMgr);
			bset.reviseSelectedGroupsPath(srcMgr);

			List selectedSrcList = bset.getSelectedSourceList();
			// The clone keeps the selection as it was before this loop, so additions made during
			// the loop do not change the isSelected checks that follow.
			BackupSet tmpBSet = bset.clone();
			
			ArrayList shortcutPathList = bset.getOffice365BackupSrcShortCutPath(srcMgr);
			Iterator iter = shortcutPathList.iterator();
    		// A set, so an ancestor shared by several shortcut paths is collected and removed only
    		// once.
    		HashSet parentSrcSet = new HashSet();
    		while (iter.hasNext())
    		{
    			String srcString = (String) iter.next();
    			if (tmpBSet.isSelected(new SourcePath(srcString), false))
    			{
    				List parentSrcList = findParentSources(selectedSrcList, srcString);
    				if (!parentSrcList.isEmpty())
    				{
    					parentSrcSet.addAll(parentSrcList);
    					
    					if (canBackupGroupMail(srcMgr, srcString, locale))
    					{
    						bset.addSelectedSource(srcString);
    					}
    				}
    			}
    		}
    		
    		// Ancestors are removed only after every shortcut path has been checked against the
    		// same selected-source list.
    		iter = parentSrcSet.iterator();
    		while (iter.hasNext())
    		{
    			String srcString = (String) iter.next();
    	        bset.removeSelectedSource(srcString);
    		}

			// Once ancestors are swapped for shortcuts, any selected entries left under a data
			// area that this set does not include are dropped.
			if (!bset.isUserDataIncluded())
			{
				bset.removeChildSelectedSource("Office 365/Users", false);
			}

			if (!bset.isGroupDataIncluded())
			{
				bset.removeChildSelectedSource("Office 365/Groups", false);
			}
    	}
    	else
    	{
	    	List selectedSrcList = bset.getSelectedSourceList();
	    	List deselectedSrcList = bset.getDeselectedSourceKeyList();
	    	ArrayList shortcutPathList = bset.getOffice365BackupSrcShortCutPath(srcMgr);
	    	Iterator iter = shortcutPathList.iterator();
	    	while (iter.hasNext())
	    	{
	    		String srcString = (String) iter.next();
	    		// Counts as covered when the path is selected, any selected entry is the path or
	    		// lies below it, or some deselection entry matches it.
	    		if (bset.isSelected(new SourcePath(srcString), false) ||
	    			hasChildSource(selectedSrcList, srcString) ||
	    			bset.findLongestMatchedInSrcList(srcString, deselectedSrcList, false) != null)
	    		{
	    			// Only an exact deselection entry for the shortcut path is cleared;
	    			// deselections of its descendants stay in place.
	    			if (deselectedSrcList.contains(new DeselectedSource(srcString)))
	    			{
	    				bset.removeDeselectedSource(srcString);
	    			}
	    		}
	    		else
	    		{
	    			// Paths with no selection at or below them and no matching deselection become
	    			// selected sources.
	    			bset.addSelectedSource(srcString);
	    		}
	    	}
    	}
   	}

	/**
	 * Non-group-mail paths always return true. For group mail, the third "/"-separated token is
	 * taken as the group id. Public groups pass. A private group with no impersonation user gets a
	 * localized skip message sent to the account's reporter and returns false.
	 */
	private static boolean canBackupGroupMail(Office365SourceManager srcMgr, String srcString, Locale locale) throws CloudAccessException
	{
		Office365Account account = srcMgr.getContext().getAccount();
		Reporter reporter = account.getReporter();
		if (Office365SourceManager.isGroupMailPath(srcString))
		{
			String groupId = StringUtil.tokenize(srcString, "/")[2];
			Office365Group group = account.getGroup(groupId);
			if (group.isPublic())
			{
				// This is a public group, allows backup of mail
				return true;
			}
			else
			{
				// Private group, must have at least one normal user to do impersonation for backup of mail
				String userId = account.findImpersonationUser(groupId);
				if (userId == null)
				{
					String groupMailDisplayName = Messages.bundle.getMessage("SKIP_BACKUP", locale, new Object[] {"MS365_GROUP_MAIL", srcString});
					String msg = Messages.bundle.getMessage("MSG_WITH_REASON", locale, new Object[] {groupMailDisplayName, "Private group has no user available for impersonation"});
					reporter.report(new ReportMessage(reporter, msg));
					return false;
				}
			}
		}

		return true;
	}
	
    /**
     * Returns every entry that equals srcPath or is a folder above it, in list order, or an empty
     * list when none match.
     */
    private static List findParentSources(List srcList, String srcPath)
    {
        List parentList = new LinkedList();
        Iterator iter = srcList.iterator();
        while (iter.hasNext())
        {
            String source = (String) iter.next();
            // Any selected source that is srcPath itself or a folder above it counts as a parent.
            // The "/" boundary means "A/B" is not taken as a parent of "A/BC".
            if (source.equals(srcPath) || srcPath.startsWith(source + "/"))
            {
                parentList.add(source);
            }
        }
        return parentList;
    }

	/**
	 * Looks in the opposite direction from findParentSources: for srcPath "A/B", the entries "A/B"
	 * and "A/B/C" return true, but "A/BC" and "A" do not.
	 */
	private static boolean hasChildSource(List srcList, String srcPath)
	{
		Iterator iter = srcList.iterator();
		while (iter.hasNext())
		{
			String source = (String) iter.next();
			if (source.equals(srcPath) || source.startsWith(srcPath + "/"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the global skip-sub-folders flag and applies the selection with no filter.
	 */
	public static void selectForBackup(BackupSet bset, SourceItem selectedFolder)
    {
		boolean skipSubFolders = AppFlags.SKIP_SUB_FOLDERS;

    	applyPathSelection(bset, selectedFolder, null, skipSubFolders);
	}

	/**
	 * A null source or null path does nothing. A partial selection is completed with selectAll. An
	 * unselected, non-partial path goes through doUserSelect. A path that is already fully
	 * selected is left unchanged.
	 */
	private static void applyPathSelection(BackupSet bset, SourceItem source, SelectionFilter filter, boolean skipSubFolders)
	{
		if (source == null)
		{
			return;
		}

		String path = source.getPath();
		if (path == null)
		{
			return;
		}
		
		// Both states are read before any change, so the branch chosen reflects the selection as
		// it stood on entry.
		boolean isPathFullySelected = bset.isSelected(source, skipSubFolders);
		boolean isSelectedAsPartialSource = bset.isPartial(path);
		
		if (isSelectedAsPartialSource)
		{
			bset.selectAll(source, filter, skipSubFolders);
			if (!bset.isSelected(source, skipSubFolders))
			{
				// still not selected after the first call, select again
				bset.selectAll(source, filter, skipSubFolders);
			}
		}
		else
		{
			if (!isPathFullySelected)
			{
				bset.doUserSelect(source, filter, false, skipSubFolders);
			}
		}
	}

	/**
	 * Same as the flagged variant, with retrying turned on.
	 */
	public static Office365Account validateOffice365Connection(AccountInfo accinf, Locale locale, File tempDir)
	{
		return validateOffice365ConnectionWithFlag(accinf, locale, tempDir, true);
	}

	/**
	 * Empties and recreates tempDir before connecting. A successful test stores the account status
	 * on accinf; only a valid status fetches the default domain and runs the personal-site test.
	 * An AuthCancelledException is swallowed. close() has already been called on the returned
	 * account on every path.
	 */
	@SneakyThrows
	public static Office365Account validateOffice365ConnectionWithFlag(AccountInfo accinf, Locale locale, File tempDir, boolean isRetrySpExp)
	{
		if (accinf == null)
		{
			throw new IllegalArgumentException("[BSetHandler.validateOffice365Connection] accinf cannot be null");
		}

		DirUtil.cleanDir(tempDir);
		DirUtil.ensureDir(tempDir);
		// Stays empty unless the status is valid, and is still written to accinf when the test
		// failed without an exception or was cancelled.
		String domain = "";
		Office365Account account = null;
		try
		{
			account = new Office365Account(accinf, tempDir, null, new Reporter(), null, isRetrySpExp);
			ConnectionResult resp = account.testConnection();

			if (resp.isSuccess())
			{
				AccountStatus rt = account.getAccountStatus();
				accinf.setAccountStatus(rt);

				if (rt != null && rt.isValid())
				{
					domain = account.getDefaultDomain();
					try
					{
						Office365PersonalSiteAccount testPersonalSiteAccount = new Office365PersonalSiteAccount(accinf, tempDir, null, new Reporter(), null, isRetrySpExp);
						if (!skipPersonalSiteAvailabilityTest)
						{
							testPersonalSiteAccount.testPersonalSite(); // test for personal site availability
						}
					}
					catch (PersonalSiteException ex)
					{
						// A personal-site failure is reported as an incorrect username or
						// password.
						throw new InvalidCredentialException(Messages.bundle.getMessage("OFFICE_365_USERNAME_OR_PASSWORD_INCORRECT", locale));
					}
				}
			}
			else
			{
				Exception srvEx = resp.getException();
				if (srvEx != null)
				{
					// Through SneakyThrows a checked exception may be thrown here. If it is an
					// Office365ServiceException, the catch below maps it; any other type
					// propagates unchanged.
					throw srvEx;
				}
			}
		}
		catch (AuthCancelledException authEx)
		{
		}
		catch (Office365ServiceException serviceEx)
		{
			Office365BackupUtil.handleConnectionException(accinf, locale, serviceEx);
		}
		finally
		{
			if (account != null)
			{
				account.close();
			}
		}

		accinf.setDefaultDomain(domain); // set default domain after connected successfully
		return account;
	}

	/**
	 * throwMappedAuthException and throwMappedServiceException always throw. throwMappedException
	 * returns quietly for types it does not map, so the final line rethrows the original
	 * exception.
	 */
	@SneakyThrows
	static public void handleConnectionException(AccountInfo accinf, Locale locale, Office365ServiceException serviceEx)
	{
		if (serviceEx instanceof AuthFailedException)
		{
			Office365BackupUtil.throwMappedAuthException(accinf, locale, (AuthFailedException)serviceEx);
		}

		if (serviceEx instanceof ServiceResponseException)
		{
			Office365BackupUtil.throwMappedServiceException(accinf, locale, (ServiceResponseException)serviceEx);
		}

		Office365BackupUtil.throwMappedException(accinf, locale, serviceEx);

		throw serviceEx;
	}

	/**
	 * Scans the credentials found for clientId and returns the first one that passes these checks
	 * in order: tenant admin matches when the login has one, info decrypts and parses, domain
	 * matches, and the credential is active or restorable. It returns null when none qualifies.
	 */
	static public AppCredential findOffice365Credential(CredentialStore secStore, AccountInfo accinf, String clientId, String serviceDomain)
	{
		boolean hasTenantAdminLogin = (accinf.getTenantAdmin() != null && !accinf.getTenantAdmin().isEmpty());
		List credList = secStore.findCredentials("eq", clientId);
		if (credList != null && !credList.isEmpty())
		{
			Iterator iter = credList.iterator();
			while (iter.hasNext())
			{
				AppCredential cred = (AppCredential) iter.next();
				if (hasTenantAdminLogin && !StringUtil.isEqual(accinf.getTenantAdmin(), cred.getTenantAdmin()))
				{
					// Must match the tenant administrator in the login account
					continue;
				}

				String credString = cred.getEncryptedInfo();

				// Decrypts the stored info. loadSecret uses the same cipher and key with the flag
				// set to true to write it back.
				credString = User.convert(EncryptionConfig.SECRET_CIPHER, false, "NngVBQ+Lqnhwc8QwGq8hZpwWp9CUFktqIcq83UronQB=", credString);
				if (credString != null)
				{
					try
					{
						// Malformed JSON skips this credential instead of failing the whole
						// lookup.
						JSONObject credJson = new JSONObject(credString);
						String clientSecret = credJson.optString("sSecret");
						if (clientSecret == null)
						{
							continue;
						}
						
						ClientSecret clientSecretEntry = new ClientSecret();
						clientSecretEntry.setSecretText(clientSecret);
						List clientSecretEntryList = new ArrayList();
						clientSecretEntryList.add(clientSecretEntry);
						// Replaces the credential's in-memory secrets with one entry holding the
						// decrypted secret.
						cred.setSecrets(clientSecretEntryList);
					}
					catch (JSONException ex)
					{
						continue;
					}

					if (!cred.matchesDomain(serviceDomain)) // must match given tenant in login account
					{
						continue;
					}
					
					if (!cred.isActive())
					{
						if (cred.isRestorable())
						{
							// An inactive but restorable credential is restored in the store and
							// then used like an active one.
							secStore.restoreCredential(cred.getId(), cred.getRestoreData());
						}
						else
						{
							continue;
						}
					}

					String appPerm = accinf.getAppPermission();
					// A certificate is generated unless the account's app permission matches the
					// identifier of one of the credential's key credentials. An empty permission,
					// or an exception during the check, leaves this true.
					boolean needToUpdate = true;
					if (appPerm != null && !appPerm.isEmpty())
					{
						try
						{
							if (cred.getKeyCredentials() != null)
							{
								Iterator iterPerm = cred.getKeyCredentials().iterator();
								while (iterPerm.hasNext())
								{
									AppKeyCredential perm = (AppKeyCredential)iterPerm.next();
									if (StringUtil.isMatch(appPerm, perm.getIdentifier()))
									{
										needToUpdate = false;
										break;
									}
								}
							}
						}
						catch (Exception ex)
						{
						}
					}

					if (needToUpdate)
					{
						generateAndStoreCertificate(secStore, accinf, cred);
					}

					return cred;
				}
			}
		}

		return null;
	}

	/**
	 * Self-signed with the same CN=Dummy name as issuer and subject, and the current time in
	 * milliseconds as serial. The certificate is appended to the stored key credentials; accinf
	 * receives the Base64 private key and the SHA-1 hex thumbprint of the DER encoding. Any
	 * failure is rethrown as CloudAccessException.
	 */
	@SneakyThrows
	private static void generateAndStoreCertificate(CredentialStore secStore, AccountInfo accinf, AppCredential cred)
	{
		try
		{
			KeyPair pair = keyPairGenerator.generateKeyPair();
			long now = System.currentTimeMillis();
			Date startDate = new Date(now - 1000l * 24 * 60 * 60); // yesterday
			// The long literal keeps 100 × 365 × 86,400,000 = 3,153,600,000,000 ms from
			// overflowing int; leap days are not counted.
			Date endDate = new Date(now + 100l * 365 * 24 * 60 * 60 * 1000); // 100 years, unexpiring

			X500Name dnName = new X500NameBuilder(X500Name.getDefaultStyle()).addRDN(BCStyle.CN, "Dummy").build();
			X509v3CertificateBuilder certificateBuilder = new X509v3CertificateBuilder(
				dnName, // issuer
				BigInteger.valueOf(now), // serial
				startDate, // start
				endDate, // end
				dnName, // subject
				SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()) // public key
			);
			X509CertificateHolder holder = certificateBuilder
				.build(new JcaContentSignerBuilder("SHA256WithRSA").setProvider(new BouncyCastleProvider()).build(pair.getPrivate())); // sign

			// Generate self signed certificate
			Certificate x509 = new JcaX509CertificateConverter()
				.setProvider(new BouncyCastleProvider())
				.getCertificate(holder);

			// add this certificate to the stored key credentials
			List certs = secStore.getKeyCredentials(cred.getId());
			certs.add(AppKeyCredential.fromCertificate(x509));
			secStore.setKeyCredentials(cred.getId(), certs);

			// write to accinf their private key.
			accinf.setPrivateKey(Base64.encodeBase64String(pair.getPrivate().getEncoded()));
			accinf.setCertThumbprint(DigestUtils.sha1Hex(x509.getEncoded()));
		}
		catch (Exception ex)
		{
			throw new CloudAccessException("Failed to generate and patch cert. Reason=" + ex, ex);
		}
	}

	/**
	 * Subtracts 172,800,000 ms (48 h) and compares the result with now, so it returns true exactly
	 * when the date is before now plus two days. An end date one day ahead gives true; three days
	 * ahead gives false.
	 */
	private static boolean isOlderThanTwoDays(Date date)
	{
		Date twoDaysAgo = new Date(date.getTime() - 1000l * 60 * 60 * 24 * 2);
		return twoDaysAgo.before(new Date());
	}

	/**
	 * Returns null when app auth is off, the store is null, no credential under appName has the
	 * same tenant admin, or the matching secret ends more than two days from now. If no secret
	 * hint matches, accinf is returned unchanged.
	 */
	static public AccountInfo fillSecretFromStore(AccountInfo accinf, CredentialStore secStore) throws ParseException
	{
		if (!accinf.isAppAuthEnabled() || secStore == null)
		{
			return null;
		}

		List credList = secStore.findCredentials("eq", appName);
		AppCredential oldCredential = null;
		if (credList != null && !credList.isEmpty())
		{
			Iterator iter = credList.iterator();
			while (iter.hasNext())
			{
				AppCredential cred = (AppCredential) iter.next();
				if (!accinf.getTenantAdmin().equals(cred.getTenantAdmin()))
				{
					continue;
				}

				oldCredential = cred;
				break;
			}
		}

		if (oldCredential == null)
		{
			return null;
		}

		List<ClientSecret> secretEntryList = oldCredential.getSecrets();
		for (ClientSecret secretEntry : secretEntryList)
		{
			// The current client secret must start with the entry's hint; the first entry that
			// matches decides the outcome.
			if (!accinf.getClientSecret().startsWith(secretEntry.getHint()))
			{
				continue;
			}

			if (isOlderThanTwoDays(ClientSecret.parseDate(secretEntry.getEndDateText())))
            {
              	// Creates a replacement secret, which loadSecret has already saved encrypted in
              	// the store.
              	ClientSecret loaded = loadSecret(secStore, oldCredential.getId());
               	// Fill in memory only
               	accinf.setClientSecret(loaded.getSecretText());

               	return accinf;
            }

			return null;
		}

		return accinf;
	}

	/**
	 * The store creates the secret; its text is wrapped in JSON under "sSecret", the key
	 * findOffice365Credential reads, then encrypted and saved as the credential's info.
	 */
	private static ClientSecret loadSecret(CredentialStore secStore, String credId)
	{
		ClientSecret newSecret = secStore.createSecret(credId, "sSecret");
		String secretLoaded = newSecret.getSecretText();

		JSONObject clientSecretJSONObj = new JSONObject();

		clientSecretJSONObj.put("sSecret", secretLoaded);
		secStore.setEncryptedInfo(credId, User.convert(EncryptionConfig.SECRET_CIPHER, true, "NngVBQ+Lqnhwc8QwGq8hZpwWp9CUFktqIcq83UronQB=", clientSecretJSONObj.toString()));

		return newSecret;
	}

	/**
	 * Rethrows each of the five known types as the same type carrying a localized message. For
	 * null or any other type it returns without throwing, leaving the decision to the caller.
	 */
	private static void throwMappedException(AccountInfo accinf, Locale locale, Exception ex) throws InvalidCredentialException, MfaEnabledException, MfaExpiredException, MfaNotSetupException, MfaPasswordUpdatedException
	{
		if (ex == null)
		{
			return;
		}

		if (ex instanceof MfaNotSetupException)
		{
			throw new MfaNotSetupException(Messages.bundle.getMessage("OFFICE_365_MFA_NOT_SETUP", locale));
		}

		if (ex instanceof InvalidCredentialException)
		{
			throw new InvalidCredentialException(Messages.bundle.getMessage("OFFICE_365_USERNAME_OR_PASSWORD_INCORRECT", locale));
		}

		if (ex instanceof MfaEnabledException)
		{
			throw new MfaEnabledException(Messages.bundle.getMessage("OFFICE_365_MFA_ENABLED_UPDATE_BSET", locale));
		}

		if (ex instanceof MfaPasswordUpdatedException)
		{
			throw new MfaPasswordUpdatedException(Messages.bundle.getMessage("OFFICE_365_MFA_PASSWORD_UPDATED", locale));
		}

		if (ex instanceof MfaExpiredException)
		{
			throw new MfaExpiredException(Messages.bundle.getMessage("OFFICE_365_MFA_EXPIRED", locale));
		}
	}

	/**
	 * Always throws. MfaNotSetupException and AppPasswordMissingException are raised only for
	 * non-credential errors with a result. Every other case, including MFA enabled with an app
	 * password present, ends as AuthFailedException keeping the original result.
	 */
	private static void throwMappedAuthException(AccountInfo accinf, Locale locale, AuthFailedException authEx) throws AuthFailedException, AppPasswordMissingException, MfaNotSetupException
	{
		if (!authEx.isCredentialError() && authEx.getResult() != null)
		{
			Exception ex = authEx.getResult().getException();
			if (ex instanceof MfaNotSetupException)
			{
				throw new MfaNotSetupException(Messages.bundle.getMessage("OFFICE_365_MFA_NOT_SETUP", locale));
			}

			if (ex instanceof MfaEnabledException)
			{
				if (accinf.getAppPassword() == null || "".equals(accinf.getAppPassword()))
				{
					throw new AppPasswordMissingException(Messages.bundle.getMessage("OFFICE_365_MFA_APP_PASSWORD_MISSING", locale));
				}
			}
		}
			
		throw new AuthFailedException(Messages.bundle.getMessage("OFFICE_365_USERNAME_OR_PASSWORD_INCORRECT", locale), authEx.getResult());
	}

	private static void throwMappedServiceException(AccountInfo accinf, Locale locale, ServiceResponseException serviceEx) throws InvalidCredentialException, ServiceResponseException, MfaEnabledException, MfaExpiredException, MfaNotSetupException, MfaPasswordUpdatedException
	{
		ConnectionResult resp = serviceEx.getResult();
		// Only the exception of a failed result is mapped; otherwise, or when mapping does not
		// throw, the original exception is rethrown.
		if (resp != null && !resp.isSuccess())
		{
			Office365BackupUtil.throwMappedException(accinf, locale, resp.getException());
		}
		
		throw serviceEx;
	}

	/**
	 * Existence is checked before writability. Each failure throws a plain Exception whose
	 * localized message ends with the quoted path, and SneakyThrows lets it escape undeclared.
	 */
	@SneakyThrows
	public static void checkTempDir(String tempDirPath, Locale locale)
	{
		String errorMsg;
		if (!BackupSet.isDirExist(new File(tempDirPath)))
		{
			errorMsg = Messages.bundle.getMessage("TEMP_DIR_NOT_EXIST", locale) + " " + Messages.bundle.getMessage("TEMP_DIR", locale) + " = \"" + tempDirPath + "\"";
			throw new Exception(errorMsg);
		}

					
		if (!BackupSet.checkWritable(new File(tempDirPath)))
		{
			errorMsg = Messages.bundle.getMessage("TEMP_DIR_ACCESS_DENIED", locale) + " " + Messages.bundle.getMessage("TEMP_DIR", locale) + " = \"" + tempDirPath + "\"";
			throw new Exception(errorMsg);
		}
	}
}
