/*
 * A page of ACH batches with paging data: moreRecords tells whether further records exist and
 * nextStartRecord gives where the next page begins. Only getters are declared, so nothing in this
 * class sets the fields.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class ACHBatches implements GoDoughType {

    private List<ACH> batches;
    private boolean moreRecords;
    private int nextStartRecord;


    /**
     *
     * @return The batches
     */
    public List<ACH> getBatches() {
        return batches;
    }


    /**
     *
     * @return The moreRecords
     */
    public boolean isMoreRecords() {
        return moreRecords;
    }


    /**
     *
     * @return The nextStartRecord
     */
    public int getNextStartRecord() {
        return nextStartRecord;
    }

}
