package com.ixdaria.sharepoint;

/**
 * Task that repeats getWorkflowDefinitions against the API held by the service, so that the proxy can run it.
 */
class GetWorkflowDefinitionsTask extends AbstractCallable
{
    final SharePointService outer;
    final String file;
    final CallContext ctx;

    GetWorkflowDefinitionsTask( SharePointService outer, String file, CallContext ctx, SharePointService outer2 )
    {
        this.outer = outer;
        this.file = file;
        this.ctx = ctx;
    }

    /**
     * Each call goes through outer's service field, with the file and context fixed when the task
     * was built.
     */
    @Override
    public Object invoke() throws IOFailure
    {
        return outer.service.getWorkflowDefinitions( file, ctx, outer );
    }
}
