package com.ixdaria.obx.cxp.cloud;

/**
 * A source the backup set selects, by its path in the set's selection tree.
 */
public class SelectedSource
{
	private final String path;

	public SelectedSource(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equal by path alone, case-sensitively; a null path throws here and in hashCode.
		return o instanceof SelectedSource && path.equals(((SelectedSource) o).path);
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}
}
