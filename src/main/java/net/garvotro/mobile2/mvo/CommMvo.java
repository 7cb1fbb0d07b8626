/*
 * An empty serializable base type that the value objects here extend.
 */
package net.garvotro.mobile2.mvo;

import java.io.Serializable;

public class CommMvo implements Serializable {

    private static final long serialVersionUID = 3570490516017821250L;

}
