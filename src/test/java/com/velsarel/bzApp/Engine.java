package com.velsarel.bzApp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached the stand-in engine: the messages it logged under the tag "buzzmob". */
public class Engine
{
    public static List<String> calls()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("buzzmob"))
            calls.add(item.msg);
        return calls;
    }
}
