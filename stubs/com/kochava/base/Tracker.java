// Stand-in for the Kochava Tracker SDK (not served here), written from the app's calls: it accepts
// the events and writes each to the log instead of sending it to an attribution server.
package com.kochava.base;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    public static void sendEvent(Event event) {
        Log.i("Tracker", event.data.toString());
    }

    public static class Event {

        final Map<String, String> data = new LinkedHashMap<>();

        public Event(String eventName) {
            data.put("event_name", eventName);
        }

        public Event(int eventType) {
            data.put("event_type", String.valueOf(eventType));
        }

        public Event addCustom(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Event setName(String name) {
            return addCustom("name", name);
        }

        public Event setUserId(String userId) {
            return addCustom("user_id", userId);
        }

        public Event setReferralFrom(String referralFrom) {
            return addCustom("referral_from", referralFrom);
        }

        public Event setPrice(double price) {
            return addCustom("price", String.valueOf(price));
        }

        public Event setCurrency(String currency) {
            return addCustom("currency", currency);
        }
    }
}
