/*
 * Event is a mutable message object: an EventType tag plus optional payload, sender, context
 * object, error message and exception, with a handled flag that starts false. The static factories
 * each fill a different subset of these fields and leave the rest null. eventIsOneOf lets a
 * receiver test the tag against several types at once.
 */
package com.daldato.event;

import java.util.Arrays;

public class Event {

	public EventType event;
	public Object data;
    public Object sender;
    public Object contextData;
    public String errorMessage;
	public boolean handled = false;
    public Exception exception;

	public Event() {
	}

	public static Event Simple(final EventType event, final Exception exception) {
		Event simpleEvent = new Event();
		simpleEvent.event = event;
        simpleEvent.exception = exception;
		return simpleEvent;
	}

    /**
     * With three arguments this overload is the one chosen, so data is set and contextData and
     * errorMessage stay null.
     */
    public static Event Simple(final EventType event, final Exception exception, final Object data) {
        Event simpleEvent = new Event();
        simpleEvent.event = event;
        simpleEvent.exception = exception;
        simpleEvent.data = data;
        return simpleEvent;
    }

	public static Event SimpleWithSender(final EventType event, final Exception exception, final Object data, final Object sender) {
		Event simpleEvent = new Event();
		simpleEvent.event = event;
        simpleEvent.exception = exception;
		simpleEvent.data = data;
        simpleEvent.sender = sender;
		return simpleEvent;
	}

    /**
     * Beware overload resolution: when the third argument is a null literal, Java picks the more
     * specific String overload below, so the fourth argument lands in data rather than
     * contextData.
     */
    public static Event Simple(final EventType event, final Exception exception, final Object returnedData, final Object contextData) {
        Event simpleEvent = new Event();
        simpleEvent.event = event;
        simpleEvent.exception = exception;
        simpleEvent.data = returnedData;
        simpleEvent.contextData = contextData;
        return simpleEvent;
    }

    public static Event Simple(final EventType event, final Exception exception, final String errorMessage, final Object data) {
        Event simpleEvent = new Event();
        simpleEvent.event = event;
        simpleEvent.exception = exception;
        simpleEvent.errorMessage = errorMessage;
        simpleEvent.data = data;
        return simpleEvent;
    }

	/**
	 * Compares the tag with equals through a list view of the varargs; with no arguments it
	 * returns false.
	 */
	public boolean eventIsOneOf(final EventType ...eventTypes) {
		return Arrays.asList(eventTypes).contains(event);
	}
}
