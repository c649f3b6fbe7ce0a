/*
 * Holds a file's name, size and type for the clean-up code; type stays -1 until set, and size
 * defaults to 0.
 */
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

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setSize(long size)
	{
		this.size = size;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final long getSize()
	{
		return this.size;
	}

	public final int getType()
	{
		return this.type;
	}
}
