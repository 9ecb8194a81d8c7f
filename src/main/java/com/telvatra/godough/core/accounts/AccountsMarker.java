/*
 * Empty marker interface that declares no methods, so implementing it adds no behavior.
 */
package com.telvatra.godough.core.accounts;

public interface AccountsMarker {
}
