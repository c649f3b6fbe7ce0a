/*
 * Holds a name, an optional label and a count. The count starts at zero and changes only through
 * setCount.
 */
package com.raltaria.shitougame.model.clean.entity;

public final class Record
{
	private String name;

	private int count = 0;

	private String label;

	public Record()
	{
	}

	public Record(String name)
	{
		this.name = name;
	}

	public Record(String name, String label)
	{
		this.name = name;
		this.label = label;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int count)
	{
		this.count = count;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final String getLabel()
	{
		return this.label;
	}
}
