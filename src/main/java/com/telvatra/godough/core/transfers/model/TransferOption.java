/*
 * Describes one selectable transfer option as an id plus display text. Equality and hashing both
 * combine the two fields. toString yields the description, so anything rendered through toString
 * shows that text, or null if it is unset.
 */
package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class TransferOption implements GoDoughType {
    private static final long serialVersionUID = 1L;
    private int id;
    private String description;

    public int getId() {
        return id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        // Two options match when both ids and descriptions agree. Otherwise the check falls back
        // to Object identity, so id 3 "A" and id 3 "B" are equal only if they are the same
        // instance.
        if (obj instanceof TransferOption) {
            if (getId() == ((TransferOption) obj).getId() && getDescription().equals(((TransferOption) obj).getDescription())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. For example, id 3 with a null
        // description gives 31 * 3 + 0 = 93.
        return 31 * id + (description == null ? 0 : description.hashCode());
    }

    @Override
    public String toString() {
        return description;
    }
}
