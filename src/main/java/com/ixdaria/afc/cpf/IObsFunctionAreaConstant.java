package com.ixdaria.afc.cpf;

/**
 * The function-area constants of the OBS product.
 */
public interface IObsFunctionAreaConstant
{
}
