package com.ixdaria.cbs.system.system;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * The system status tabs of the monitoring dashboard (a part of its IndexBean): the CPU and memory
 * tables, the storage tab (the disks and the cloud storage usage), the garbage collectors, the threads and the network traffic of this server, as
 * ShowSystemStatus reads them.
 */
public class ShowSystemStatusBean extends ActionForm
{
    /**
     * Every table starts empty and not null, so the page can be drawn before ShowSystemStatus
     * fills it. Each request replaces whole tables.
     */
    private ListCpuUsageBean cpu = new ListCpuUsageBean();

    private ListMemoryUsageBean memory = new ListMemoryUsageBean();

    private ShowStorageBean storage = new ShowStorageBean();

    private List<ShowSystemStatusBean$GarbageCollectorBean> gc = new ArrayList<ShowSystemStatusBean$GarbageCollectorBean>();

    private List<ShowThreadsBean$ThreadBean> threads = new ArrayList<ShowThreadsBean$ThreadBean>();

    private ShowSystemStatusBean$NetworkReceiveSendBean network = new ShowSystemStatusBean$NetworkReceiveSendBean();

    public ListCpuUsageBean getCpu()
    {
        return cpu;
    }

    public void setCpu(ListCpuUsageBean cpu)
    {
        this.cpu = cpu;
    }

    public ListMemoryUsageBean getMemory()
    {
        return memory;
    }

    public void setMemory(ListMemoryUsageBean memory)
    {
        this.memory = memory;
    }

    public ShowStorageBean getStorage()
    {
        return storage;
    }

    public void setStorage(ShowStorageBean storage)
    {
        this.storage = storage;
    }

    public List<ShowSystemStatusBean$GarbageCollectorBean> getGc()
    {
        return gc;
    }

    public void setGc(List<ShowSystemStatusBean$GarbageCollectorBean> gc)
    {
        this.gc = gc;
    }

    public List<ShowThreadsBean$ThreadBean> getThreads()
    {
        return threads;
    }

    public void setThreads(List<ShowThreadsBean$ThreadBean> threads)
    {
        this.threads = threads;
    }

    public ShowSystemStatusBean$NetworkReceiveSendBean getNetwork()
    {
        return network;
    }

    public void setNetwork(ShowSystemStatusBean$NetworkReceiveSendBean network)
    {
        this.network = network;
    }
}
