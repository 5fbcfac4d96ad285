package com.ixdaria.afc.cxp;

import java.util.List;

/**
 * A node of a settings key tree: its name (the class it reads back as), its id, its values and its
 * sub keys.
 */
public interface IKey extends Cloneable
{
    public String getKeyName();

    public String getID();

    public List<IKey> getSubKeys();

    /**
     * Key's clone also clones sub keys, so no key is shared between the two trees.
     */
    public IKey clone();

    public IKey copy(IKey key);
}
