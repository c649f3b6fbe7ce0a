package com.raltaria.shitougame.model.clean.entity;

/**
 * A name with an optional label and a count. The count starts at 0 and changes only through
 * setCount.
 */
public final class Record
{
	private String name;

	private int count = 0;

	private String label;

	public Record()
	{
	}

	public Record(String paramString)
	{
		this.name = paramString;
	}

	public Record(String paramString1, String paramString2)
	{
		this.name = paramString1;
		this.label = paramString2;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int paramInt)
	{
		this.count = paramInt;
	}

	public final void setLabel(String paramString)
	{
		this.label = paramString;
	}

	public final String getLabel()
	{
		return this.label;
	}
}
