/*
 * Holds the per-source checkbox choices for a backup source form: one view flag, seven Windows
 * folder or mail flags and seven mobile data flags. These sit on top of the enabled, modified,
 * mode and applied-module state that goes to the superclass constructor. The no-argument
 * constructor gives an "edit" mode bean tied to the SOURCE page with only view set. reset clears
 * the fourteen Windows and mobile flags before a form pass. clone() and clone(bean) copy all
 * fifteen flags, after the superclass copy, into a fresh or supplied bean of this exact type.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public final class EditSourceBean$BackupSourceBean
						    extends EditSourceBean$SourceShortcutBean
{
	/**
	 * Starts true from the no-argument constructor and, unlike the other fourteen flags, is left
	 * untouched by reset, so its value carries over a form pass.
	 */
	private boolean view;
	private boolean winDesktop;
	private boolean winMyDocuments;
	private boolean winFavourites;
	private boolean winOutlook;
	private boolean winOutlookExpress;
	private boolean winMail;
	private boolean winLiveMail;
	
	private boolean mobilePhoto;
	private boolean mobileVideo;
	private boolean mobileAudio;
	private boolean mobileContact;
	private boolean mobileBookmark;
	private boolean mobileSms;
	private boolean mobileWhatsapp;

	public EditSourceBean$BackupSourceBean()
	{
		// Positional values follow the full constructor: enabled true, modified false, mode
		// "edit", a new applied-module bean for the SOURCE page, view true, then false for all
		// seven Windows and all seven mobile flags.
		this(true,
			 false,
			 "edit",
			 new AppliedModuleBean(AppliedModuleBean$Page.SOURCE.getName()),
			 true,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false,
			 false);
	}

	public EditSourceBean$BackupSourceBean(boolean enabled,
					       boolean modified,
					       String mode,
					       AppliedModuleBean appliedModule,
					       boolean view,
					       boolean winDesktop,
					       boolean winMyDocuments,
					       boolean winFavourites,
					       boolean winOutlook,
					       boolean winOutlookExpress,
					       boolean winMail,
					       boolean winLiveMail,
					       boolean mobilePhoto,
					       boolean mobileVideo,
					       boolean mobileAudio,
					       boolean mobileContact,
					       boolean mobileBookmark,
					       boolean mobileSms,
					       boolean mobileWhatsapp)
	{
		// The first four values belong to the superclass; only the fifteen flags are stored in
		// this class.
		super(enabled,
			  modified,
			  mode,
			  appliedModule);
		this.view = view;
		this.winDesktop = winDesktop;
		this.winMyDocuments = winMyDocuments;
		this.winFavourites = winFavourites;
		this.winOutlook = winOutlook;
		this.winOutlookExpress = winOutlookExpress;
		this.winMail = winMail;
		this.winLiveMail = winLiveMail;
		// Assignments go by name, so their order here is free, but callers must pass arguments in
		// parameter order, where mobilePhoto and mobileVideo come before mobileAudio.
		this.mobileAudio = mobileAudio;
		this.mobilePhoto = mobilePhoto;
		this.mobileVideo = mobileVideo;
		this.mobileContact = mobileContact;
		this.mobileBookmark = mobileBookmark;
		this.mobileSms = mobileSms;
		this.mobileWhatsapp = mobileWhatsapp;
	}

	public boolean isView() { return view; }

	public void setView(boolean view) { this.view = view; }

	public boolean isWinDesktop() { return winDesktop; }

	public void setWinDesktop(boolean winDesktop) { this.winDesktop = winDesktop; }

	public boolean isWinMyDocuments() { return winMyDocuments; }

	public void setWinMyDocuments(boolean winMyDocuments) { this.winMyDocuments = winMyDocuments; }

	public boolean isWinFavourites() { return winFavourites; }

	public void setWinFavourites(boolean winFavourites) { this.winFavourites = winFavourites; }

	public boolean isWinOutlook() { return winOutlook; }

	public void setWinOutlook(boolean winOutlook) { this.winOutlook = winOutlook; }

	public boolean isWinOutlookExpress() { return winOutlookExpress; }

	public void setWinOutlookExpress(boolean winOutlookExpress) { this.winOutlookExpress = winOutlookExpress; }

	public boolean isWinMail() { return winMail; }

	public void setWinMail(boolean winMail) { this.winMail = winMail; }

	public boolean isWinLiveMail() { return winLiveMail; }

	public void setWinLiveMail(boolean winLiveMail) { this.winLiveMail = winLiveMail; }

	public boolean isMobilePhoto() { return mobilePhoto; }

	public void setMobilePhoto(boolean mobilePhoto) { this.mobilePhoto = mobilePhoto; }

	public boolean isMobileVideo() { return mobileVideo; }

	public void setMobileVideo(boolean mobileVideo) { this.mobileVideo = mobileVideo; }

	public boolean isMobileAudio() { return mobileAudio; }

	public void setMobileAudio(boolean mobileAudio) { this.mobileAudio = mobileAudio; }

	public boolean isMobileContact() { return mobileContact; }

	public void setMobileContact(boolean mobileContact) { this.mobileContact = mobileContact; }

	public boolean isMobileBookmark() { return mobileBookmark; }

	public void setMobileBookmark(boolean mobileBookmark) { this.mobileBookmark = mobileBookmark; }

	public boolean isMobileSms() { return mobileSms; }

	public void setMobileSms(boolean mobileSms) { this.mobileSms = mobileSms; }

	public boolean isMobileWhatsapp() { return mobileWhatsapp; }

	public void setMobileWhatsapp(boolean mobileWhatsapp) { this.mobileWhatsapp = mobileWhatsapp; }

	@Override
	public void reset(ActionMapping mapping,
			  HttpServletRequest request)
	{
		// Sets the fourteen Windows and mobile flags false so that only those set again afterwards
		// end up true; view and the superclass state are not touched here.
		setWinDesktop(false);
		setWinMyDocuments(false);
		setWinFavourites(false);
		setWinOutlook(false);
		setWinOutlookExpress(false);
		setWinMail(false);
		setWinLiveMail(false);

		setMobileAudio(false);
		setMobileBookmark(false);
		setMobileContact(false);
		setMobilePhoto(false);
		setMobileSms(false);
		setMobileVideo(false);
        setMobileWhatsapp(false);
	}

	@Override
	public EditSourceBean$BackupSourceBean clone()
	{
		// Builds a default bean and overwrites it with this bean's state, so the defaults don't
		// leak through: a bean with winDesktop true and view false yields a new bean with
		// winDesktop true and view false.
		return clone(new EditSourceBean$BackupSourceBean());
	}

	@Override
	public EditSourceBean$BackupSourceBean clone(EditSourceBean$AbstractSettingsBean bean)
	{
		// A null target falls back to clone(), which makes a fresh default bean to fill; any other
		// settings bean type is rejected with IllegalArgumentException before the cast can fail.
		if (bean == null)
		{
			return clone();
		}
		else if (!(bean instanceof EditSourceBean$BackupSourceBean))
		{
			throw new IllegalArgumentException("[BackupSourceBean.clone] Invalid type. BackupSourceBean object is required.");
		}

		EditSourceBean$BackupSourceBean newBean = ((EditSourceBean$BackupSourceBean)bean);
		// The superclass copies its own state into the target first, then the flags follow; the
		// supplied bean itself is filled and returned, so the caller's object is overwritten in
		// place.
		super.clone(newBean);
		newBean.setView(isView());
		newBean.setWinDesktop(isWinDesktop());
		newBean.setWinMyDocuments(isWinMyDocuments());
		newBean.setWinFavourites(isWinFavourites());
		newBean.setWinOutlook(isWinOutlook());
		newBean.setWinOutlookExpress(isWinOutlookExpress());
		newBean.setWinMail(isWinMail());
		newBean.setWinLiveMail(isWinLiveMail());

		newBean.setMobileBookmark(isMobileBookmark());
		newBean.setMobileAudio(isMobileAudio());
		newBean.setMobileContact(isMobileContact());
		newBean.setMobilePhoto(isMobilePhoto());
		newBean.setMobileSms(isMobileSms());
        newBean.setMobileWhatsapp(isMobileWhatsapp());
		newBean.setMobileVideo(isMobileVideo());
		return newBean;
	}
}
