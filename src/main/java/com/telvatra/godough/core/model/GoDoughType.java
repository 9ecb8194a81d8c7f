package com.telvatra.godough.core.model;

import java.io.Serializable;

/**
 * Marks the models read from and written to the mobile API as JSON. They travel in Intents and
 * Bundles too, hence Serializable.
 */
public interface GoDoughType extends Serializable {
}
