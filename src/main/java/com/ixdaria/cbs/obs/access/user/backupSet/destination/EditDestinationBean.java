package com.ixdaria.cbs.obs.access.user.backupSet.destination;

import org.apache.struts.action.ActionForm;
import org.json.JSONObject;

/**
 * Struts form of one storage account of a backup set: its cloud type (an IConstant$Cloud name),
 * name, bucket and path (DestinationSettings) and login (access key and secret key); a backup
 * destination of the set, or (destination false) the cloud account the set itself backs up, as
 * the Office 365, Google Workspace and cloud-file sets do.
 */
public class EditDestinationBean extends ActionForm
{
    /**
     * Every text field starts as "" rather than null; type alone is left to the constructor.
     */
    private String id = "";

    private String name = "";

    private String type;

    private String bucket = "";

    private String path = "";

    private String accessKey = "";

    private String secretKey = "";

    private boolean destination;

    public EditDestinationBean()
    {
        // A form built by Struts has an empty type and counts as a backup destination.
        this("", true);
    }

    public EditDestinationBean(String type, boolean destination)
    {
        this.type = type;
        this.destination = destination;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getBucket()
    {
        return bucket;
    }

    public void setBucket(String bucket)
    {
        this.bucket = bucket;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getAccessKey()
    {
        return accessKey;
    }

    public void setAccessKey(String accessKey)
    {
        this.accessKey = accessKey;
    }

    public String getSecretKey()
    {
        return secretKey;
    }

    public void setSecretKey(String secretKey)
    {
        this.secretKey = secretKey;
    }

    public boolean isDestination()
    {
        return destination;
    }

    public DestinationSettings getSettings()
    {
        // Built anew from bucket, path and type on each call.
        return new DestinationSettings(bucket, path, type);
    }

    /**
     * The account as a backup set's settings hold it ("ID", "Name", "Type", "Bucket", "Path",
     * "AccessKey", "SecretKey").
     */
    public JSONObject toJSON()
    {
        return new JSONObject().put("ID", id).put("Name", name).put("Type", type).put("Bucket", bucket).put("Path", path)
            .put("AccessKey", accessKey).put("SecretKey", secretKey);
    }

    /**
     * Takes the account from a backup set's settings; a missing one leaves the form as it is.
     */
    public void load(JSONObject json)
    {
        if (json == null)
        {
            return;
        }
        setId(json.optString("ID"));
        setName(json.optString("Name"));
        // A missing "Type" keeps the current type, while every other missing key sets its field to
        // "".
        setType(json.optString("Type", type));
        setBucket(json.optString("Bucket"));
        setPath(json.optString("Path"));
        setAccessKey(json.optString("AccessKey"));
        setSecretKey(json.optString("SecretKey"));
    }

    @Override
    public EditDestinationBean clone()
    {
        // The copy starts with this bean's type and destination flag; every other field comes
        // through clone(bean).
        return clone(new EditDestinationBean(type, destination));
    }

    /**
     * Copies this account into bean and returns it; a null bean falls back to a new one.
     */
    public EditDestinationBean clone(EditDestinationBean bean)
    {
        if (bean == null)
        {
            // clone() always passes a new bean, so this call ends after one more step.
            return clone();
        }
        // The copy goes through toJSON and load, so a field is copied only if it is in both.
        // destination is not in the JSON, so it is set by hand below.
        bean.load(toJSON());
        bean.destination = destination;
        return bean;
    }
}
