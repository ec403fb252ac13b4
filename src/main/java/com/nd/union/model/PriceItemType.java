package com.nd.union.model;

/**
 * Description:  价格档位的类型<br>
 * <pre>
 * </pre>
 */

public interface PriceItemType {
    /**
     * createOrder uses CONSUME as the default when the server's Product object has no ItemType.
     */
    int CONSUME = 1;
    int SUBSCRIBE = 2;
    int DIRECT_CHARGE = 3;
}
