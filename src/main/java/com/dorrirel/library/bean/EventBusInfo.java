package com.dorrirel.library.bean;

/**
 * The event posted on EventBus: a tag and an optional payload.
 */
public class EventBusInfo {
    private final String title;
    private final Object data;

    public EventBusInfo(String title) {
        this(title, null);
    }

    public EventBusInfo(String title, Object data) {
        this.title = title;
        this.data = data;
    }

    /**
     * Compares the tag with the given text.
     */
    public boolean equals(String title) {
        return this.title.equals(title);
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }
}
