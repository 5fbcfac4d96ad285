/*
 * Exchange exception whose implicit constructor gives the message "Unspecified Exchange
 * exception".
 */
package com.ixdaria.backup;

public class ExchangeGenericException extends ExchangeException {
}
