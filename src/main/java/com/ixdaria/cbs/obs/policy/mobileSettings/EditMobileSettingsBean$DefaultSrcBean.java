/*
 * A Struts form bean holding nine boolean flags: seven backup categories, plus readOnly and
 * enable. reset clears the checkbox flags before a request fills the form in. The two clone
 * methods copy every flag into a new or caller-supplied instance.
 */
package com.ixdaria.cbs.obs.policy.mobileSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditMobileSettingsBean$DefaultSrcBean extends ActionForm
{
    /**
     * Every field is a primitive boolean, so a new bean never holds null and defaults to false.
     */
    private boolean backupAudio;
    private boolean backupBookmark;
    private boolean backupContact;
    private boolean backupPhoto;
    private boolean backupSms;
    private boolean backupVideo;
    private boolean backupWhatsapp;
    private boolean readOnly;
    private boolean enable;
    

    public EditMobileSettingsBean$DefaultSrcBean()
    {
        // Delegates with all nine flags false, giving the same state as the field defaults.
        this(false, false, false, false, false, false, false, false, false);
    }

    /**
     * The parameter order differs from the getter order: Sms, Video and Photo come in that order
     * after Contact. Positional callers must follow this signature. For example, the fourth
     * argument sets backupSms, not backupPhoto.
     */
    public EditMobileSettingsBean$DefaultSrcBean(boolean backupAudio, boolean backupBookmark, boolean backupContact,
            boolean backupSms, boolean backupVideo, boolean backupPhoto, boolean backupWhatsapp, boolean readOnly, boolean enable)
    {
        this.backupAudio = backupAudio;
        this.backupBookmark = backupBookmark;
        this.backupContact = backupContact;
        this.backupPhoto = backupPhoto;
        this.backupSms = backupSms;
        this.backupVideo = backupVideo;
        this.backupWhatsapp = backupWhatsapp;
        this.readOnly = readOnly;
        this.enable = enable;
    }

    /**
     * @return the enable
     */
    public boolean isEnable()
    {
        return enable;
    }

    /**
     * @param enable the enable to set
     */
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    /**
     * @return the backupAudio
     */
    public boolean isBackupAudio()
    {
        return backupAudio;
    }

    /**
     * @param backupAudio the backupAudio to set
     */
    public void setBackupAudio(boolean backupAudio)
    {
        this.backupAudio = backupAudio;
    }

    /**
     * @return the backupBookmark
     */
    public boolean isBackupBookmark()
    {
        return backupBookmark;
    }

    /**
     * @param backupBookmark the backupBookmark to set
     */
    public void setBackupBookmark(boolean backupBookmark)
    {
        this.backupBookmark = backupBookmark;
    }

    /**
     * @return the backupContact
     */
    public boolean isBackupContact()
    {
        return backupContact;
    }

    /**
     * @param backupContact the backupContact to set
     */
    public void setBackupContact(boolean backupContact)
    {
        this.backupContact = backupContact;
    }

    /**
     * @return the backupPhoto
     */
    public boolean isBackupPhoto()
    {
        return backupPhoto;
    }

    /**
     * @param backupPhoto the backupPhoto to set
     */
    public void setBackupPhoto(boolean backupPhoto)
    {
        this.backupPhoto = backupPhoto;
    }

    /**
     * @return the backupSms
     */
    public boolean isBackupSms()
    {
        return backupSms;
    }

    /**
     * @param backupSms the backupSms to set
     */
    public void setBackupSms(boolean backupSms)
    {
        this.backupSms = backupSms;
    }

    /**
     * @return the backupVideo
     */
    public boolean isBackupVideo()
    {
        return backupVideo;
    }

    /**
     * @param backupVideo the backupVideo to set
     */
    public void setBackupVideo(boolean backupVideo)
    {
        this.backupVideo = backupVideo;
    }

    /**
     * @return the backupWhatsapp
     */
    public boolean isBackupWhatsapp()
    {
        return backupWhatsapp;
    }

    /**
     * @param backupWhatsapp the backupWhatsapp to set
     */
    public void setBackupWhatsapp(boolean backupWhatsapp)
    {
        this.backupWhatsapp = backupWhatsapp;
    }

    /**
     * @return the readOnly
     */
    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * @param readOnly the readOnly to set
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * Struts calls reset before filling the form from a request. An unchecked checkbox sends no
     * value, so clearing the flags first makes it read as false. Seven backup flags and enable are
     * cleared here. readOnly keeps whatever value it had.
     */
    @Override
    public void reset(ActionMapping actionMapping, HttpServletRequest request)
    {
        this.setBackupAudio(false);
        this.setBackupBookmark(false);
        this.setBackupContact(false);
        this.setBackupPhoto(false);
        this.setBackupSms(false);
        this.setBackupVideo(false);
        this.setBackupWhatsapp(false);
        this.setEnable(false);

    }
    
    
    /**
     * Does not call Object.clone. It builds a new instance through the no-argument constructor and
     * fills it in through clone(o).
     */
    @Override
    public EditMobileSettingsBean$DefaultSrcBean clone()
    {
        return clone(new EditMobileSettingsBean$DefaultSrcBean());
    }
    
    /**
     * Copies all nine flags into o through its setters and returns that same object. When o is
     * null, clone() is called instead. clone() always passes a new non-null instance, so the two
     * calls cannot loop.
     */
    public EditMobileSettingsBean$DefaultSrcBean clone(EditMobileSettingsBean$DefaultSrcBean o)
    {
        if(o == null)
        {
            return clone();
        }
        
        o.setBackupAudio(isBackupAudio());
        o.setBackupBookmark(isBackupBookmark());
        o.setBackupContact(isBackupContact());
        o.setBackupPhoto(isBackupPhoto());
        o.setBackupSms(isBackupSms());
        o.setBackupVideo(isBackupVideo());
        o.setBackupWhatsapp(isBackupWhatsapp());
        o.setReadOnly(isReadOnly());
        o.setEnable(isEnable());
        
        return o;
    }
    
    
}
