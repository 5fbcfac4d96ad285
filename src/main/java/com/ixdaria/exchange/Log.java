package com.ixdaria.exchange;

/**
 * The tag the Exchange classes put before their messages: "Class.method" of the calling method.
 */
class Log
{
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** "Class.method" of the method that calls this. */
    static String getTag()
    {
        // skip(1) drops getTag's own frame, leaving its caller. An empty stack gives "".
        return WALKER.walk(s -> s.skip(1).findFirst()
            .map(f -> f.getDeclaringClass().getSimpleName() + "." + f.getMethodName()).orElse(""));
    }

    /** The message after the tag given: "[tag] message". */
    static String format(String sTag, String sMsg)
    {
        return "[" + sTag + "] " + sMsg;
    }

    /** The message after the caller's tag: "[Class.method] message". */
    static String format(String sMsg)
    {
        // Walked here again rather than through getTag, which would add a frame and tag format
        // itself instead of its caller.
        String sTag = WALKER.walk(s -> s.skip(1).findFirst()
            .map(f -> f.getDeclaringClass().getSimpleName() + "." + f.getMethodName()).orElse(""));
        return "[" + sTag + "] " + sMsg;
    }
}
