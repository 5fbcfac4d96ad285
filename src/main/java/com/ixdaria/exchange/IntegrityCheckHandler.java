package com.ixdaria.exchange;

/**
 * Passes the payload of received events on to the job logger.
 * */
class IntegrityCheckHandler extends EventAdapter
{
    final JobLogger logger;
    final IntegrityCheckManager manager;

    IntegrityCheckHandler(IntegrityCheckManager manager, JobLogger logger)
    {
        super();
        this.manager = manager;
        this.logger = logger;
    }

    @Override
    public void onEvent(EventArgs e)
    {
        // Every event payload is assumed to be an EventPayload; any other type throws
        // ClassCastException.
        EventPayload ep = (EventPayload) e.getPayload();
        logger.handleEvent(ep.content);
    }
}
