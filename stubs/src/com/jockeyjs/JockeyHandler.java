// Stand-in for JockeyJS's JockeyHandler: the app's code for one event type, given the event's JSON payload as a map.
package com.jockeyjs;

import java.util.Map;

public abstract class JockeyHandler {
    protected abstract void doPerform(Map<Object, Object> payload);
}
