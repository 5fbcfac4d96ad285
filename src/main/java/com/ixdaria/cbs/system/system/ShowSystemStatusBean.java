package com.ixdaria.cbs.system.system;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * The system status tabs of the monitoring dashboard (a part of its IndexBean): the CPU, memory and
 * disk tables, the garbage collectors, the threads and the network traffic of this server, as
 * ShowSystemStatus reads them.
 */
public class ShowSystemStatusBean extends ActionForm
{
    private ListCpuUsageBean cpu = new ListCpuUsageBean();

    private ListMemoryUsageBean memory = new ListMemoryUsageBean();

    private ListDiskUsageBean disk = new ListDiskUsageBean();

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

    public ListDiskUsageBean getDisk()
    {
        return disk;
    }

    public void setDisk(ListDiskUsageBean disk)
    {
        this.disk = disk;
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
