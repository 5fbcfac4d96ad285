package com.ixdaria.afc.cpf;

/**
 * The function-area constants of the OBM product.
 */
public interface IObmFunctionAreaConstant
{
}
