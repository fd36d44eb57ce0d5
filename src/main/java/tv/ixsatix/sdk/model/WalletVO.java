/*
 * A Serializable class with no fields, so parsing fills nothing into it.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class WalletVO implements Serializable {
}
