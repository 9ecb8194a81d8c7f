/*
 * Wraps a list of payees and returns the stored list itself; this class has no way to set it.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

public class P2PPayees implements GoDoughType {

    private List<P2PPayee> p2PPayees;

    public List<P2PPayee> getP2PPayees() {
        return p2PPayees;
    }
}
