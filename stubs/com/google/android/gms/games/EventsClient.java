// Stand-in for Play Games' events: each event keeps its running total, named by the event's id.
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsClient {

    private static final String PREFIX = "event_";
    private final SharedPreferences prefs;

    EventsClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void increment(String eventId, int amount) {
        prefs.edit().putLong(PREFIX + eventId, prefs.getLong(PREFIX + eventId, 0) + amount).apply();
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(PREFIX)) {
                // forceReload is ignored here, and each event is named by its id, where Play Games
                // gives a display name.
                events.add(new Event(entry.getKey().substring(PREFIX.length()), (Long) entry.getValue()));
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events)));
    }
}
