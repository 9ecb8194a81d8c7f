/*
 * Package-private fields hold a payee list and settings without accessors, so only code in this
 * package can reach them.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class P2PPayeesResponse implements GoDoughType {
  List<P2PPayee> p2PPayees;
  P2PSettings p2PSettings;
}
