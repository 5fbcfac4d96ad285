package com.ixdaria.afc.cpf;

/**
 * The function-area constants of the ACB product.
 */
public interface IAcbFunctionAreaConstant
{
}
