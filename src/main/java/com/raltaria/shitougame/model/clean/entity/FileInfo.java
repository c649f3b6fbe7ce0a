package com.raltaria.shitougame.model.clean.entity;

/**
 * 记录文件信息的类
 */
public final class FileInfo
{
	// 文件名称
	private String name;

	// 文件大小
	private long size;

	// 文件的类型
	private int type = -1;

	public final String getName()
	{
		return this.name;
	}

	public final void setType(int paramInt)
	{
		this.type = paramInt;
	}

	/**
	 * The size is stored as given, with no range check.
	 */
	public final void setSize(long paramLong)
	{
		this.size = paramLong;
	}

	public final void setName(String paramString)
	{
		this.name = paramString;
	}

	public final long getSize()
	{
		return this.size;
	}

	/**
	 * Returns -1 until setType is called.
	 */
	public final int getType()
	{
		return this.type;
	}
}
