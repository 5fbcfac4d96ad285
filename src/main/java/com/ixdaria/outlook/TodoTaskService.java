/*
 * Reads and writes to-do task lists and tasks for one mailbox through versioned REST paths built
 * with mailboxPath(). Each public operation validates its ids first. With a null taskManager it
 * then runs its package-private worker directly; otherwise it wraps the same arguments in a *Call
 * object for taskManager.execute, whose call() reaches the same worker. Failures surface as
 * CloudApiException: one already of that type passes through, and anything else is wrapped with an
 * '[action] Failed. ' prefix. The fetch workers turn a 404 into null and retry JSON that ends
 * mid-document by appending closing brackets.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.io.InputStreamWrapper;
import com.fasterxml.jackson.core.io.JsonEOFException;

import jakarta.ws.rs.core.MediaType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TodoTaskService extends OutlookService
{
    public TodoTaskService(AuthContext aAuthContext, CloudConfig aConfig, TaskManager aTaskManager, String aRoot, boolean aMid, Executor aExec, boolean aFlag) throws CloudException
    {
        super(aAuthContext, aConfig, aTaskManager, aRoot, aMid, aExec, aFlag);
    }

    public DirectoryItemIterator getTaskLists()
    {
        TodoRequestBuilder builder = new TodoRequestBuilder(this);
        return builder;
    }

    /**
     * Builds the GET for one page of task lists; $select=* asks for every property.
     */
    TaskListPage listTaskLists(int anOffset)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists"};
        Map params = new HashMap();
        params.put("$select", "*");
        this.applyDefaultQuery(params);

        // $skip is added only for a positive offset, so 0 or a negative value requests the first
        // page.
        if (anOffset > 0)
        {
            params.put("$skip", anOffset);
        }

        return request(RequestMethod.GET, TaskListPage.class, null, apiBaseUrl, sPath, params);
    }

    /**
     * Validates the id, then runs fetchTaskList either inline or through the task manager. A
     * failure that is not a CloudApiException, such as a runtime error inside the manager, becomes
     * a CloudApiException whose message is '[TaskService.getTaskList] Failed. ' followed by the
     * cause's message.
     */
    public DirectoryItem getTaskList(String sID) throws CloudApiException
    {
        String sAction = "TaskService.getTaskList";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sTaskListID", sID);

        try
        {
            // Without a task manager the request is made directly in this call.
            if (this.taskManager == null)
            {
                return fetchTaskList(sID);
            }

            return (DirectoryItem) this.taskManager.execute(sAction, new GetTaskListCall(this, sID));
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * Fetches one list by id. A 404 yields null, so callers can treat a missing list as absent;
     * any other status is rethrown.
     */
    final DirectoryItem fetchTaskList(String sID) throws CloudApiException
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sID};
        Map params = new HashMap();
        params.put("$select", "*");

        try
        {
            // This branch never runs; it only exists so the checked catch clause below compiles.
            if (false)
            {
                // The request rethrows CloudApiException undeclared
                throw (CloudApiException) null;
            }

            return request(RequestMethod.GET, DirectoryItem.class, null, apiBaseUrl, sPath, params);
        }
        catch (CloudApiException api)
        {
            if (api.getStatusCode() == 404)
            {
                return null;
            }
            else
            {
                throw api;
            }
        }
    }

    /**
     * Wraps the list id in a TaskListTasksRequest that iterates over that list's tasks.
     */
    public FileItemIterator listTasks(String sListID)
    {
        return new TaskListTasksRequest(this, sListID);
    }

    /**
     * Fetches one page of a list's tasks as raw JSON and parses it into a TaskPage. aBFlag is a
     * one-element output array: element 0 is set to true only when the page had to be recovered
     * from a truncated response, and is left unchanged otherwise.
     */
    TaskPage listTasksPage(String sListID, int anOffset, boolean[] aBFlag) throws CloudApiException
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks"};
        Map params = new HashMap();
        addNoParams(params);
        applyDefaultQuery(params);

        // As in listTaskLists, $skip is sent only for a positive offset.
        if (anOffset > 0)
        {
            params.put("$skip", anOffset);
        }

        // Reading the body as a String keeps the text available for the truncation retry and for
        // the error messages.
        String sJSON = request(RequestMethod.GET, String.class, null, this.apiBaseUrl, sPath, params);

        try
        {
            if (false)
            {
                // JsonUtil.fromJson rethrows IOException undeclared
                throw (IOException) null;
            }

            return JsonUtil.fromJson(sJSON, TaskPage.class);
        }
        catch (IOException ioe)
        {
            // Only a JsonEOFException somewhere in the cause chain, meaning the text ended
            // mid-document, leads to recovery; any other parse error fails at once.
            JsonEOFException jsoneof = com.ixdaria.afc.util.ExceptionUtil.findCause(ioe, JsonEOFException.class);

            if (jsoneof != null)
            {
                // Close the truncated response and continue after the tasks read so far
                try
                {
                    if (false)
                    {
                        // JsonUtil.fromJson rethrows IOException undeclared
                        throw (IOException) null;
                    }

                    // Appends closing brackets and braces to close the arrays and objects left
                    // open by the cut, then parses again.
                    TaskPage page = JsonUtil.fromJson(sJSON + "]}]}", TaskPage.class);
                    List list = page.getItems();

                    // A recovered page with no tasks leaves nothing to continue from, so it is
                    // treated as a failure.
                    if (list == null || list.isEmpty())
                    {
                        throw new CloudApiException("[TaskService._listTasks] Failed to parse JSON string: " + sJSON, ioe);
                    }

                    // The next link resumes right after the recovered tasks: offset 40 with 12
                    // parsed tasks gives $skip=52, and a negative offset counts as 0.
                    page.setNextLink("https://graph.microsoft.com/v1.0/todo/tasks?$skip=" + (Math.max(anOffset, 0) + list.size()));
                    aBFlag[0] = true;
                    return page;
                }
                catch (IOException ie)
                {
                    // The reported cause is the first parse error, not the error from the retry.
                    throw new CloudApiException("[TaskService._listTasks] Failed to parse JSON string: " + sJSON, ioe);
                }
            }

            throw new CloudApiException("[TaskService._listTasks] Failed to parse JSON string: " + sJSON, ioe);
        }
    }

    /**
     * Same dispatch as getTaskList; both ids must be non-empty before any request is made.
     */
    public FileItem getTask(String sListID, String sID) throws CloudApiException
    {
        String sAction = "TaskService.getTask";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sListID", sListID);
        checkNotEmpty(sAction + ".sTaskID", sID);

        try
        {
            if (this.taskManager == null)
            {
                return fetchTask(sListID, sID);
            }

            return (FileItem) this.taskManager.execute(sAction, new GetTaskCall(this, sListID, sID));
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * Fetches one task as a String and parses it into a FileItem, with the same truncation
     * recovery as listTasksPage but a shorter suffix.
     */
    final FileItem fetchTask(String sListID, String sID) throws CloudApiException
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks", sID};
        Map mQuery = new HashMap();
        addNoParams(mQuery);

        try
        {
            String sJSON = request(RequestMethod.GET, String.class, null, this.apiBaseUrl, sPath, mQuery);

            try
            {
                if (false)
                {
                    // JsonUtil.fromJson rethrows IOException undeclared
                    throw (IOException) null;
                }

                return JsonUtil.fromJson(sJSON, FileItem.class);
            }
            catch (IOException ioe)
            {
                // Recovery applies only when the cause chain holds a JsonEOFException.
                JsonEOFException jsoneof = com.ixdaria.afc.util.ExceptionUtil.findCause(ioe, JsonEOFException.class);

                if (jsoneof != null)
                {
                    try
                    {
                        if (false)
                        {
                            // JsonUtil.fromJson rethrows IOException undeclared
                            throw (IOException) null;
                        }

                        // Appends a closing bracket and brace and parses once more; if that also
                        // fails, the original exception is the one reported.
                        return JsonUtil.fromJson(sJSON + "]}", FileItem.class);
                    }
                    catch (IOException ex)
                    {
                        throw new CloudApiException("[TaskService._getTask] Failed to parse JSON string: " + sJSON, ioe);
                    }
                }

                throw new CloudApiException("[TaskService._getTask] Failed to parse JSON string: " + sJSON, ioe);
            }
        }
        catch (CloudApiException api)
        {
            // Parse failures thrown above also land in this catch, because they share the type.
            // Any of these exceptions is rethrown unless its status code is 404.
            if (api.getStatusCode() == 404)
            {
                return null;
            }
            else
            {
                throw api;
            }
        }
    }

    /**
     * Returns the task's raw response stream rather than a parsed FileItem, with attachments
     * expanded by addTaskParams; validation and error wrapping match getTask.
     */
    public InputStream downloadTask(String sListID, String sID) throws CloudApiException
    {
        String sAction = "TaskService.downloadTask";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sListID", sListID);
        checkNotEmpty(sAction + ".sTaskID", sID);

        try
        {
            if (false)
            {
                // The calls below rethrow CloudApiException undeclared
                throw (CloudApiException) null;
            }

            if (this.taskManager == null)
            {
                return fetchTaskStream(sListID, sID);
            }

            return (InputStream) this.taskManager.execute(sAction, new DownloadTaskCall(this, sListID, sID));
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * Unlike fetchTask there is no 404 handling here, so any request failure propagates to the
     * caller.
     */
    final InputStream fetchTaskStream(String sListID, String sID)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks", sID};
        Map mQuery = new HashMap();
        addTaskParams(mQuery);

        return request(RequestMethod.GET, InputStream.class, null, this.apiBaseUrl, sPath, mQuery);
    }

    /**
     *
     * @param mListIDs - Key = batch request id, Value = todo list id
     * @param mIDs - Key = batch request id, Value = todo task id
     * @throws CloudApiException
     */

    public InputStream getExportItemsStream(Map mListIDs, Map mIDs) throws CloudApiException
    {
        // Both maps are keyed by batch request id, and the entries of mIDs decide which tasks are
        // exported; no argument checks are made here.
        String sAction = "TaskService.getExportItemsStream";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        try
        {
            if (false)
            {
                // The calls below rethrow CloudApiException undeclared
                throw (CloudApiException) null;
            }

            if (taskManager == null)
            {
                return buildExportStream(mListIDs, mIDs);
            }

            return (InputStream) taskManager.execute(sAction, new ExportItemsCall(this, mListIDs, mIDs));
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * Builds one batch GET per entry of mIDs and returns the combined batch response stream from
     * getBatchStream.
     */
    InputStream buildExportStream(Map mListIDs, Map mIDs)
    {
        // The LinkedHashMap keeps the batch items in the iteration order of mIDs.
        Map mProps = new LinkedHashMap();
        Iterator it = mIDs.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            String sKey = (String) entry.getKey();
            String sID = (String) entry.getValue();
            // The list id is looked up in mListIDs under the same batch key, so every key in mIDs
            // must also be present there.
            String sListID = (String) mListIDs.get(sKey);

            String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks", sID};
            Map mParams = new HashMap();
            addTaskParams(mParams);
            // The batch request id serves as both the map key and the item id, e.g. key '3' with
            // task 'B' in list 'A' targets lists/A/tasks/B.
            mProps.put(sKey, new BatchRequestItem(sKey, RequestMethod.GET, FileItem.class, sPath, mParams));
        }

        return getBatchStream(mProps);
    }

    /**
     * Creates a list named sName, which must be non-empty, and returns the created list as a
     * DirectoryItem.
     */
    public DirectoryItem createTaskList(String sName) throws CloudApiException
    {
        String sAction = "TaskService.createTaskList";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sDisplayName", sName);

        try
        {
            if (false)
            {
                // The calls below rethrow CloudApiException undeclared
                throw (CloudApiException) null;
            }

            if (taskManager == null)
            {
                return postTaskList(sName);
            }

            return (DirectoryItem) taskManager.execute(sAction, new CreateTaskListCall(this, sName));
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * Sends a JSON object whose only property is displayName as the POST body; JSONObject handles
     * escaping of the name.
     */
    final DirectoryItem postTaskList(String sDisplayName)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists"};
        Map mQuery = new HashMap();

        try
        {
            JSONObject json = new JSONObject();
            json.put("displayName", sDisplayName);
            // The UTF-8 bytes are taken explicitly, so the body does not depend on the platform
            // default charset.
            ByteArrayInputStream bais = new ByteArrayInputStream(json.toString().getBytes("UTF-8"));

            try
            {
                return request(RequestMethod.POST, DirectoryItem.class, null, apiBaseUrl, sPath, mQuery, null, bais, MediaType.APPLICATION_JSON_TYPE);
            }
            finally
            {
                // The in-memory stream is closed after the request, whether it succeeded or
                // failed.
                IOUtils.closeQuietly(bais, null);
            }
        }
        catch (Throwable t)
        {
            // This method declares no exceptions, so any failure, checked or not, leaves unchanged
            // through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Creates a task from a JSON document read from is. When the input has no title or an empty
     * one, the task is posted as 'Untitled' and then patched back to an empty title, so the result
     * is the patched task, not the posted one.
     */
    public FileItem createTask(String sListID, InputStream is)
    {
        try
        {
            String sAction = "TaskService.createTask";
            String sErrorPrefix = "[" + sAction + "] Failed. ";

            checkNotEmpty(sAction + ".sTaskListID", sListID);
            checkNotNull(sAction + ".isTask", is);
            InputStreamWrapper api = new InputStreamWrapper(is);
            InputStreamReader isr = new InputStreamReader(api);

            try
            {
                // JSONTokener reads the whole stream into a JSONObject; malformed JSON fails here
                // and is wrapped further down.
                JSONObject json = new JSONObject(new JSONTokener(isr));
                // The '' default makes an absent title and an empty one both count as blank; a
                // title of two spaces is not blank here.
                boolean bAddUntitle = json.optString("title", "").isEmpty();

                if (bAddUntitle)
                {
                    // Add a try guard to guarantee creation of a task that has a blank title.
                    json.put("title", "Untitled");
                }

                // The edited JSON is serialized again into a fresh in-memory stream, so the
                // caller's stream is never sent directly.
                InputStream is2 = new ByteArrayInputStream(json.toString().getBytes("UTF-8"));
                FileItem task = null;

                try
                {
                    if (taskManager == null)
                    {
                        task = postTask(sListID, is2);
                    }
                    else
                    {
                        // Marks the start of the in-memory stream so it can be reset to the
                        // beginning if it is read more than once; ByteArrayInputStream ignores the
                        // read limit.
                        is2.mark(is2.available());
                        task = (FileItem) taskManager.execute(sAction, new CreateTaskCall(this, is2, sListID));
                    }
                }
                finally
                {
                    // ByteArrayInputStream.close has no effect, so the bytes stay readable.
                    is2.close();
                }

                if (bAddUntitle)
                {
                    // Add a try guard to remove the added "Untitled" title to an empty string.
                    Map mData = new HashMap();
                    mData.put("title", "");
                    // The patch map holding an empty title is not empty, so patchTask does send a
                    // request, and its FileItem becomes the result.
                    return this.patchTask(sListID, task.getId(), mData);
                }

                return task;
            }
            catch (CloudApiException e)
            {
                throw e;
            }
            catch (Throwable t)
            {
                throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
            }
            finally
            {
                // Closing the reader also closes the InputStreamWrapper beneath it, on success or
                // failure.
                IOUtils.closeQuietly(isr, null);
            }
        }
        catch (Throwable t)
        {
            // createTask declares no checked exceptions, so the CloudApiException built above
            // leaves through rethrow unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Posts the prepared JSON stream as a new task in the list; closing the stream is left to the
     * caller.
     */
    FileItem postTask(String sListID, InputStream is)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks"};
        Map mQuery = new HashMap();
        addNoParams(mQuery);

        return request(RequestMethod.POST, FileItem.class, null, this.apiBaseUrl, sPath, mQuery, null, is, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * Sends a partial update of a task with only the keys in mData. A null or empty map returns
     * null without contacting the server, so a null result does not always mean the task is
     * missing.
     */
    public FileItem patchTask(String sListID, String sID, Map mData) throws CloudApiException
    {
        String sAction = "TaskService.patchTask";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sListID", sListID);
        checkNotEmpty(sAction + ".sTaskID", sID);

        if (mData == null || mData.isEmpty())
        {
            // If the map is empty, don't make the call.
            return null;
        }

        try
        {
            if (false)
            {
                // The calls below rethrow CloudApiException undeclared
                throw (CloudApiException) null;
            }

            if (taskManager == null)
            {
                // Standalone
                return sendPatch(sListID, sID, mData);
            }

            return (FileItem) taskManager.execute(sAction, new PatchTaskCall(this, sListID, sID, mData));
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * Serializes mData with JsonUtil.toJson and sends the UTF-8 bytes as the PATCH body, closing
     * the stream afterwards.
     */
    final FileItem sendPatch(String sListID, String sID, Map mData)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks", sID};
        Map mQuery = new HashMap();
        addNoParams(mQuery);
        String sEntity = JsonUtil.toJson(mData);

        try
        {
            InputStream is = new ByteArrayInputStream(sEntity.getBytes("UTF-8"));

            try
            {
                return request(RequestMethod.PATCH, FileItem.class, null, apiBaseUrl, sPath, mQuery, null, is, MediaType.APPLICATION_JSON_TYPE);
            }
            finally
            {
                IOUtils.closeQuietly(is, null);
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Deletes one task and returns nothing; failures follow the same pass-through-or-wrap rule as
     * the other public operations.
     */
    public void deleteTask(String sListID, String sID) throws CloudApiException
    {
        String sAction = "TaskService.deleteTask";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sListID", sListID);
        checkNotEmpty(sAction + ".sTaskID", sID);

        try
        {
            if (false)
            {
                // The calls below rethrow CloudApiException undeclared
                throw (CloudApiException) null;
            }

            if (taskManager == null)
            {
                // Standalone
                removeTask(sListID, sID);
            }
            else
            {
                taskManager.execute(sAction, new DeleteTaskCall(this, sListID, sID));
            }
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    /**
     * The Void return type lets DeleteTaskCall hand the result back as its call() value; it is
     * always null.
     */
    final Void removeTask(String sListID, String sID)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sListID, "tasks", sID};
        // Unlike the GETs, no query map is passed, since a delete needs no $select.
        request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, sPath, null);

        return null;
    }

    /**
     * Deletes a whole list by id, with the same dispatch and error handling as deleteTask.
     */
    public void deleteTaskList(String sID) throws CloudApiException
    {
        String sAction = "TaskService.deleteTaskList";
        String sErrorPrefix = "[" + sAction + "] Failed. ";

        checkNotEmpty(sAction + ".sTaskListID", sID);

        try
        {
            if (false)
            {
                // The calls below rethrow CloudApiException undeclared
                throw (CloudApiException) null;
            }

            if (taskManager == null)
            {
                removeTaskList(sID);
            }
            else
            {
                taskManager.execute(sAction, new DeleteTaskListCall(this, sID));
            }
        }
        catch (CloudApiException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new CloudApiException(sErrorPrefix + t.getMessage(), t);
        }
    }

    final Void removeTaskList(String sID)
    {
        String[] sPath = {"v1.0", mailboxPath(), "todo", "lists", sID};
        request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, sPath, null);

        return null;
    }

    /** Imports a task item (non-native mode) into a task folder through the import session URL. */
    public ImportResult uploadTask(String sImportUrl, String sListID, InputStream is) throws CloudApiException
    {
        // Passes the import URL, list id and stream unchanged to importMessage.
        return importMessage(sImportUrl, sListID, is);
    }

    /**
     * Does nothing; callers use it to leave their query map unchanged.
     */
    private void addNoParams(Map aMap)
    {
        // No extra query parameters are added for these requests.
    }

    private void addTaskParams(Map aMap)
    {
        // $select=* requests every property, and the $expand also pulls each attachment, with all
        // its properties, into the same response.
        aMap.put("$select", "*");
        aMap.put("$expand", "attachments($select=*)");
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        // The cast to T is unchecked and erased, so t is thrown as-is with its original type. The
        // RuntimeException return type lets callers write 'throw rethrow(t)', so the compiler sees
        // that the path ends there.
        throw (T) t;
    }
}
