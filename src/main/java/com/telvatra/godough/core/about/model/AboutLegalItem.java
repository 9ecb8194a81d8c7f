package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * Represents a single legal document available in the GoDough application.
 */
public class AboutLegalItem implements GoDoughType {

    /**
     * Stored as given, with no check on what the class is; null until setClassInstance is called.
     */
    private Class<?> classInstance;

    private String   title;

    private String   uRL;

    private String   mimeType;

    private Calendar lastUpdated;

    private double   Version;

    private String   text;

    /**
     * Get the text of the legal policy.
     *
     * @return The text for the legal item.
     */
    public String getText() {

        // Null when no text has been assigned.
        return text;
    }

    /**
     * Set the class associated with this legal item.
     *
     * @param classInstance The class.
     */
    public void setClassInstance(Class<?> classInstance) {

        this.classInstance = classInstance;
    }

    /**
     * @param title The legal item title.
     */
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * The mime type of the legal item.
     *
     * @return The mime type.
     */
    public String getMimeType() {

        return mimeType;
    }

    /**
     * The URL containing the legal agreement.
     *
     * @return The legal agreement location.
     */
    public String getUrl() {

        // Returns the uRL field exactly as stored; null unless it has been assigned.
        return this.uRL;
    }

    /**
     * Get the readable title of the legal agreement.
     *
     * @return The title of the agreement.
     */
    public String getTitle() {

        return title;
    }

    public Class<?> getClassInstance() {

        return classInstance;
    }
}
